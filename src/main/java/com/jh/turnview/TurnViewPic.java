/*
 * A singleton that builds and feeds one carousel pager per ad region, keyed by part ID.
 * initTurnView creates and registers a region's pager. queryADsTask loads ads in the background,
 * and on success or failure notifyTurnNewsAdapter merges them into that region's items, posts them
 * as a CarouselFigureRepEvent and refreshes the pager. Items live in hotsMap and a local database.
 * The hots field is reassigned by several methods, so it holds whichever region was touched last.
 */
package com.jh.turnview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.hardware.HardwareInfo;
import com.jh.eventControler.EventControler;
import com.jh.turnview.adapter.TurnViewPagerAdapter;
import com.jh.turnview.controler.ADsArrangementManager;
import com.jh.turnview.db.TurnNewsDBHelper;
import com.jh.turnview.task.LoadADsTask;
import com.jh.turnview.util.SharedPrefreshUtil;
import com.jh.turnview.view.TurnViewPager;
import com.jh.turnview.view.ViewPagerScroller;
import com.jh.turnviewinterface.CarouselFigureDto;
import com.jh.turnviewinterface.ITurnViewPic;
import com.jh.turnviewinterface.TurnImageOnClickListener;
import com.jh.turnviewinterface.domain.TurnViewNewsDTO;
import com.jh.turnviewinterface.event.CarouselFigureRepEvent;
import com.jh.turnviewinterface.task.ICallBack;
import com.jh.util.DensityUtil;
import com.jinhe.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class TurnViewPic implements ITurnViewPic{
    public static final int TURNVIEW = 4097;
private TurnViewPager   turnview;
   
    private int hotCounts;
    private int hotImageWidth;
    private int hotImageHeight;
    
    private ConcurrenceExcutor concurrenceExcutor = ConcurrenceExcutor.getInstance();
    private TurnViewPagerAdapter adapter;
    private Timer scheduledExecutorService;
    private static final int viewCount = 7;
	private ArrayList<CarouselFigureDto> carouselFigure = new ArrayList<CarouselFigureDto>();
	private boolean firstLoadAD = true;
    private int delay = 5000;
    private int startTime = 5000;
    private int posType;
    private String posBizId;
    private int partNum;
    private String partId;
    private ArrayList<View> mDotsView;
    private TurnImageOnClick turnImageOnClick = new TurnImageOnClick();
    private TurnImageOnClickListener turnImageOnClickListener;
	private static TurnViewPic instance;
    /**
     * Stores items per part ID; notifyTurnNewsAdapter does nothing for a part with no entry.
     */
    private Map<String, List<TurnViewNewsDTO>> hotsMap = new HashMap<String, List<TurnViewNewsDTO>>();
    private int currentItem = 0;
    /**
     * Stores one pager per part ID; each initView call replaces the pager stored under the same
     * ID.
     */
    private  HashMap<String, TurnViewPager> turnviewMap = new HashMap<String, TurnViewPager>();
    // 上下文对象
  	private Context context;
  	
  	/**
	    * 设置第一次加载的默认轮播图的标记值
	    * @param boolean值
	    */
	   public void setFirstLoadAD(boolean firstLoadAD) {
		   this.firstLoadAD = firstLoadAD;
	   }
	   
	   /**
	    * 获取是否第一次加载默认的轮播图标记 
	    * @return boolean值 ture表示第一次加载默认的广告，false表示不是第一次加载默认的广告
	    */
	   public boolean getFirstLoadAD() {
		   return firstLoadAD; 
	   }
  	
	public static TurnViewPic getInstance(){
		if (instance == null) {
			instance = new TurnViewPic();
		}
		return instance;
	}

	/**
	 * 初始化数据
	 * @param context 上下文
	 * @param posType 广告区域类型，0 时使用默认区域ID
	 * @param posBizId 区域业务ID
	 * @param partNum 广告区域数量
	 */
	public void initTurnView(Context context, int posType, String posBizId, int partNum,boolean isRefresh) {
		this.context = context;
		this.posType = posType; 
		this.posBizId = posBizId;
		this.partNum = partNum;
		this.isRefresh = isRefresh;
		// posType 0 uses the fixed all-zero part ID and any other value uses posBizId; for
		// example, posType 2 with posBizId p1 gives p1.
		this.partId = posType == 0 ? "00000000-0000-0000-0000-000000000000" : posBizId;
		// initView must run first, because it sets the turnview field that initData is then called
		// on.
		initView();
		turnview.initData(posType, posBizId,partNum,isRefresh);
	}
	/**
	 * @param partId 区域ID
	 * 根据每个区域部件ID获得相关联的轮播图
	 */
	@Override
	public TurnViewPager getTurnView(String partId) {
		return turnviewMap.get(partId);
	}
	private TurnViewPager initView() {
		HardwareInfo info = new HardwareInfo(context);
		int widthPixels = info.getScreenWidth();
    	hotImageWidth = widthPixels;
    	
    	hotImageHeight = DensityUtil.dip2px(context, 180);
    	
    	turnview = turnviewMap.get(partId);
		// A new pager is built on every call, with full-width, full-height layout params.
		turnview = new TurnViewPager(context);
    	AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	turnview.setLayoutParams(layoutParams);
        ArrayList<TurnViewNewsDTO> hots = new ArrayList<TurnViewNewsDTO>() ;
        // The adapter starts with an empty list; notifyTurnNewsAdapter fills it later through
        // setParts.
        adapter = new TurnViewPagerAdapter(hots,context);
       ViewPagerScroller mPagerScroller = new ViewPagerScroller(context);
       mPagerScroller.initViewPagerScroll(turnview);
        adapter.setLoadInfo(turnview);
        adapter.setViewId(R.layout.turn_view_pager);
        mDotsView = new ArrayList<View>();
        turnview.setAdapter(adapter);
        // Registering under partId lets getTurnView, notifyTurnNewsAdapter and the click handler
        // find this pager.
        turnviewMap.put(partId, turnview);
        return turnview;
	}
	private boolean isRefresh;
	/**
     * 查询广告数据
     */
    public void queryADsTask(final String partId, final int partNum) {
        // Requests 2 * partNum ads, for example 6 when partNum is 3. Success and failure both
        // refresh the part, so the pager still shows its stored items when loading fails.
        LoadADsTask loadAdsTask = new LoadADsTask(2 * partNum, 1, new ICallBack<List<AdvertiseResponseDTO>>() {

            @Override
            public void success(List<AdvertiseResponseDTO> ads) {
                notifyTurnNewsAdapter(partId);
            }

            @Override
            public void fail(List<AdvertiseResponseDTO> ads) {
            	notifyTurnNewsAdapter(partId);
            }
        });
        concurrenceExcutor.appendTask(loadAdsTask);
    }
    
    private void notifyTurnNewsAdapter(String partId) {
        // Ads come from ADsArrangementManager, not from the task's callback argument.
        List<AdvertiseResponseDTO> ads = ADsArrangementManager.getInstance().getPartTurnADs();
        // The loaded region's own pager, adapter and items, not those of the region set up last.
        TurnViewPager turnview = turnviewMap.get(partId);
        TurnViewPagerAdapter adapter = (TurnViewPagerAdapter) turnview.getAdapter();
        hots = hotsMap.get(partId);
        // When no items are stored for the part, nothing is posted or shown.
        if(hots !=null){
        	// Merging happens only when the part is not flagged as having turn ads and none of its
        	// items has an ad ID other than the all-zero one. The merged list is then saved to the
        	// database and to the map.
        	if(!SharedPrefreshUtil.getInstance().getPartHasTurnADs(partId)&&!hasADs(partId)){
        		//如果第一次没取到广告图，就用本地存的hots信息做拼接
        		ADsArrangementManager.getInstance().setHotNews(ads, hots,partId);
        		TurnNewsDBHelper.getInstance().insertHotNewsIntoPart(hots, partId);//把广告信息存在本地
        		hotsMap.put(partId, hots);
        	}
        	// The event carries this part's items converted to CarouselFigureDto.
        	carouselFigure = changeCarouseFigureDto(partId);
            CarouselFigureRepEvent event = new CarouselFigureRepEvent("", 0);
            event.setCarouselFigureDto(carouselFigure);
            EventControler.getDefault().post(event);
   
            hotCounts = hots.size();
    		if (hots != null && hotCounts != 0) {
    			turnview.setVisibility(View.VISIBLE);
    			adapter.setParts(hots);
    			adapter.notifyDataSetChanged();
    			// Starting at hotCounts * 100, for example 300 for 3 items, places the pager far
    			// from position 0 on a multiple of the item count.
    			turnview.setCurrentItem(hotCounts * 100);
    			turnview.resumeTimer();

    		} else {
    			turnview.setVisibility(View.GONE);
    		}
    		if(callback!=null){
    			callback.success(hots);
    		}
        }
    }
    
    /**
     * Returns true once any item has a non-null ADId that differs from the all-zero ID, ignoring
     * case; a missing or empty list gives false.
     */
    private boolean hasADs(String partId) {
    	List<TurnViewNewsDTO> hots = hotsMap.get(partId);
    	if (hots != null) {
    		for(TurnViewNewsDTO hotSpotNewsDTO : hots) {
                String adId = hotSpotNewsDTO.getADId();
                if(adId != null && !"00000000-0000-0000-0000-000000000000".equalsIgnoreCase(adId)) {
                    return true;
                }
            }
		}
    	
        return false;
    }
    /**
     * 转换数据格式
     *
     * @return 返回转换后的数据
     */
    private ArrayList<CarouselFigureDto> changeCarouseFigureDto(String partId) {
    	// Falls back to the items saved in the database when the map has none for this part, and
    	// leaves that list in the hots field.
    	hots = hotsMap.get(partId);
    	if (hots == null) {
    		hots = TurnNewsDBHelper.getInstance().getPartHotSpotNewsDTO(partId);//从本地获取广告信息
		}
        ArrayList<CarouselFigureDto> carouselFigure = new ArrayList<CarouselFigureDto>();
        for (int i = 0; i < hots.size(); i++) {
            TurnViewNewsDTO hotSpotNewsDTO = hots.get(i);
            CarouselFigureDto cf = new CarouselFigureDto();
            cf.setNewsId(hotSpotNewsDTO.getNewsId());
            cf.setADId(hotSpotNewsDTO.getADId());
            cf.setTitle(hotSpotNewsDTO.getNewsTitle());
            cf.setHotSpotPhoto(hotSpotNewsDTO.getHotSpotPhoto());
            // The ad photo becomes the image URL, and each item is stamped with the part ID so a
            // click can find its pager.
            cf.setImageUrl(hotSpotNewsDTO.getADPhoto());
            cf.setContent(hotSpotNewsDTO.getContent());
            cf.setPartId(partId);
            carouselFigure.add(cf);
        }
        return carouselFigure;
    }
    
    /**
     * 重新组合热点信息
     *
     * @param partId 板块Id
     * @param newHots 需要重新组合的热点信息
     */
    public void rearrangeHotsInfo(String partId, List<TurnViewNewsDTO> newHots) {
    	List<TurnViewNewsDTO> oldHots = hotsMap.get(partId);
    	// An empty or missing new list clears the part's turn-ad flag, even though the method then
    	// returns early.
    	if(newHots == null || newHots.size() == 0) {
            SharedPrefreshUtil.getInstance().setPartHasTurnADs(partId, false);
        }
    	
    	if (newHots == null || newHots.size() == 0 || oldHots == null || oldHots.size() == 0) {
			return;
		}
    	int newSize = newHots.size();
        List<TurnViewNewsDTO> ads = new ArrayList<TurnViewNewsDTO>();
            TurnViewNewsDTO hot1 = null;
            TurnViewNewsDTO hot2 = null;
            // Ad slots are read only at position 1 and at the last position of the old list; with
            // exactly two items those are the same item, so only one is read.
            if(oldHots.size() == 2) {
            	hot1 = oldHots.get(1);
            }else if(oldHots.size() > 2) {
            	hot1 = oldHots.get(1);
            	hot2 = oldHots.get(oldHots.size() - 1);
            }
            // A slot counts as an ad when its NewsId equals the all-zero ID, ignoring case.
            if( hot1 != null && "00000000-0000-0000-0000-000000000000".equalsIgnoreCase(hot1.getNewsId())) {
                ads.add(hot1);
            }
            if( hot2 != null && "00000000-0000-0000-0000-000000000000".equalsIgnoreCase(hot2.getNewsId())) {
                ads.add(hot2);
            }
           
            // newHots is changed in place, so it must be a modifiable list. For example, old [A,
            // X, B, Y] with ad slots X and Y and new [C, D, E] gives [C, X, D, E, Y], while new
            // [C] gives [C, X, Y].
            if(newSize == 1 && ads.size() > 0) {
                newHots.addAll(ads);
            }else if(newSize > 1) {
                if(ads.size() == 1) {
                	//广告在第二张
                    newHots.add(1, ads.get(0));
                }else if(ads.size() == 2) {
                    newHots.add(1, ads.get(0));
                    newHots.add(ads.get(1));
                }
            }
    }
    
    /**
     * 重置轮播广告的缓存状态
     */
    @Override
    public void clear() {
        // Resets the stored turn-ad state and the ad order index, and sets firstLoadAD back to
        // true.
        SharedPrefreshUtil.getInstance().resetTurnAD();
        ADsArrangementManager.getInstance().setAdOrderIndex(0);
        setFirstLoadAD(true);
    }
    /** 
     * @param partId 区域ID
     * 设置热点信息 
     */
    @Override
    public void setHots(List<TurnViewNewsDTO> hots,String partId) {
		this.hots = hots;
		// This runs before hotsMap.put so that rearrangeHotsInfo still reads the part's previous
		// list as oldHots.
		TurnViewPic.getInstance().rearrangeHotsInfo(partId, hots);
		hotsMap.put(partId, hots);
		// Saves the rearranged list, which changeCarouseFigureDto can read back when the map has
		// no entry for the part.
		TurnNewsDBHelper.getInstance().insertHotNewsIntoPart(hots, partId);
	}
	private List<TurnViewNewsDTO> hots;
    /**
     * @return 热点图Map
     * 返回区域部件ID关联的热点图Map
     */
	public Map<String, List<TurnViewNewsDTO>> getHotsMap() {
		return hotsMap;
	}
    private ICallBack<Object> callback;
	
	/**
	 * Reads the CarouselFigureDto tagged on the clicked view, finds the pager for its part ID, and
	 * forwards the item to that pager's listener if one is set. The view must carry that tag, and
	 * its part must be in turnviewMap.
	 */
	public class TurnImageOnClick implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            CarouselFigureDto carouselFigureDto = (CarouselFigureDto) v.getTag(R.id.scrollgridview_default_news);
            TurnViewPager view = turnviewMap.get(carouselFigureDto.getPartId());
            turnImageOnClickListener = view.getTurnImageOnClickListener();
            if (turnImageOnClickListener != null) {
            	 turnImageOnClickListener.clickTurnView(carouselFigureDto);
			}
        }
    }
}
