/*
 * Handles clicks on carousel items. It finds the matching hot-news entry for the clicked figure,
 * then opens the news page through the read-limit checks or, for an advertisement entry, runs the
 * ad click.
 */
package com.jh.news.turnview;

import android.app.Activity;
import android.content.Context;

import com.DependencyManage.AdvertisementReflection;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartDTO;
import com.jh.turnview.interfaces.GetTurnViewData;
import com.jh.turnviewinterface.CarouselFigureDto;
import com.jh.turnviewinterface.domain.TurnViewNewsDTO;
import com.jh.turnviewinterface.event.ClickEvent;
import com.jinhe.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.ArrayList;
import java.util.List;

public class TurnViewClickImpler {
	public static final String FROM_HOME_HOT = "from_home_hot";
	private GetTurnViewData mGetTurnViewData;

	public TurnViewClickImpler(){
		mGetTurnViewData = new GetTurnViewData();
	}
	/**
	 * Only CarouselFigureDto payloads are acted on; other click events are ignored.
	 */
	public void onEventMainThread(ClickEvent event) {
		if (event.getObject() instanceof CarouselFigureDto) {
			executeClickEvent(event);
		}
	}
	
	public void executeClickEvent(ClickEvent event) {
		
		final Context context = event.getContext();
		Object object = event.getObject();
		if (context != null && object != null && object instanceof CarouselFigureDto) {
			CarouselFigureDto carouselFigureDto = (CarouselFigureDto)object;
			if (mGetTurnViewData != null) {
				// The part's hot list is looked up by the figure's part id; only the first entry
				// whose ids match is clicked, and no click happens when nothing matches.
				List<TurnViewNewsDTO> hots=mGetTurnViewData.getTurnViewPic().getTurnView(carouselFigureDto.getPartId()).getHots();
				for(TurnViewNewsDTO turnViewNewsDTO : hots){
					if (carouselFigureDto.getNewsId().equalsIgnoreCase(turnViewNewsDTO.getNewsId())) {
						// When the figure has no ad id, the news id match alone is enough;
						// otherwise the ad ids must also match, ignoring case.
						if (carouselFigureDto.getADId() == null && carouselFigureDto.getADId() == null) {
							this.clickTurnView(context, turnViewNewsDTO);
							break;
						} else if (carouselFigureDto.getADId().equalsIgnoreCase(turnViewNewsDTO.getADId())) {
							this.clickTurnView(context, turnViewNewsDTO);
							break;
						}
					}
				}
			}
		}
	}
	
	public void clickTurnView(final Context context,final TurnViewNewsDTO hot){//点击具体的每一条图条新闻
		final String newsId=hot.getNewsId();
		// An entry with this fixed news id goes to the advertisement handler in the else branch
		// instead of the news page.
		if(!"00000000-0000-0000-0000-000000000000".equalsIgnoreCase(newsId)){
			final ArrayList<TurnViewNewsDTO> hots=new ArrayList<TurnViewNewsDTO>();
			hots.add(hot);
			// Only the fields copied here reach LimitReadManager; the rest of the DTO stays at its
			// defaults.
			ReturnNewsDTO returnNewsDTO = new ReturnNewsDTO();
			returnNewsDTO.setNewsId(hot.getNewsId());
			returnNewsDTO.setAuthorityGroup(hot.getAuthorityGroup());
			returnNewsDTO.setTitle(hot.getNewsTitle());
			returnNewsDTO.setGold(hot.getGold());
			returnNewsDTO.setPublishMethod(hot.getPublishMethod());
			
			LimitReadManager limitReadManager = new LimitReadManager(context);
			// The callback overrides gotoNewsContent, so when the manager calls it, a one-item
			// list is opened at index 0 with an empty title, the FROM_HOME_HOT source and the 5000
			// code. The context must be an Activity for this cast.
			NewsLimitReadCallbackImpl newsLimitReadCallbackImpl = new NewsLimitReadCallbackImpl(context){
				@Override
				public void gotoNewsContent(ReturnNewsDTO returnNewsDTO,
						PartDTO partDTO) {
					List<ReturnNewsDTO> returnNews = new ArrayList<ReturnNewsDTO>();
					returnNews.add(returnNewsDTO);
					
					String title = null;
					if(title == null){
						title = "";
					}
					
					NewsContentActivity.startNewsContentActivity(
							(Activity) context, returnNews,
							0, title,
							FROM_HOME_HOT, 5000);
				}
			};
			limitReadManager.setNewsLimitReadCallback(newsLimitReadCallbackImpl);
			limitReadManager.clickToReadNews(returnNewsDTO, null);
			
		} else {
			AdvertiseResponseDTO advertiseBean = hot.getAdvertiseDTO();
			AdvertisementReflection.executeClickAdvertise(context, advertiseBean, 1);
		}
	}
	

}
