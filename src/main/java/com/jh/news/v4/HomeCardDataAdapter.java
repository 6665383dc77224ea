/*
 * List adapter that draws the default news of one PartDTO as card rows. setDataList must be called
 * before the list asks for counts or views, since every read goes through part. getView recycles
 * rows through ViewHolder and sets every visibility and colour on each bind, so a reused row never
 * keeps the previous item's state. It also relays turn-view page changes to an optional
 * IRefreshCurrentIndex listener.
 */
package com.jh.news.v4;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.jh.common.utils.CellphonePropertiesUtils;
import com.jh.common.utils.DateUtils;
import com.jh.news.R;
import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnNewsPhotosDTO;

import java.util.List;

public class HomeCardDataAdapter extends BaseAdapter implements TurnHotNewsViewPagerListener.IDoTaskTurnOnPageSelected,ViewPagerAdapter.ILoadProNextPartInfo {

	/**
	 * 评论数目是否显示，默认隐藏
	 */
	private boolean isHideCommentCount = true;
	private Context context;
	private PartDTO part;
	private int imgWidth;
	private int imgHeight;
	private String numberperson;
	public static interface IRefreshCurrentIndex{
		void refreshCurrent(int index);
	}
	private IRefreshCurrentIndex refreshCurrent;
	public HomeCardDataAdapter(Context context, Handler handler){
		this.context = context;
		numberperson=context.getString(R.string.persontohaveseenorread);
		CellphonePropertiesUtils.Screen screen = CellphonePropertiesUtils.getScreenPix(context);
		imgWidth=screen.widthPixels;
		// Thumbnails use the full screen width with height width/1.8, for example 1080 wide gives
		// 600 high.
		imgHeight=(int) (imgWidth/1.8);
		
	}
	
	@Override
	public int getCount() {
		// A part with hot news only has no default news list: no rows.
		return part.getDefaultNews() == null ? 0 : part.getDefaultNews().size();
	}

	@Override
	public Object getItem(int position) {
		return part.getDefaultNews().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private TurnViewPager pager;
	
	public TurnViewPager getPager() {
		return pager;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.card_list_item, null);
			holder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_Browse=(TextView)convertView.findViewById(R.id.tv_Browse);
			holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			holder.iv_icon=(ImageView)convertView.findViewById(R.id.tv_icon);
			holder.ontop=(ImageView)convertView.findViewById(R.id.ontop);
			holder.imgAudio=(ImageView)convertView.findViewById(R.id.imgAudio);
			holder.imgVideo=(ImageView)convertView.findViewById(R.id.imgVideo);
			holder.review=(ImageView)convertView.findViewById(R.id.review);
			holder.comment_count=(TextView)convertView.findViewById(R.id.comment_count);
			holder.imgjurisdiction=(ImageView)convertView.findViewById(R.id.imgjurisdiction);//权限
			holder.imggold=(ImageView)convertView.findViewById(R.id.imggold);//价格
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		ReturnNewsDTO dto=part.getDefaultNews().get(position);
		ReturnNewsPhotosDTO photos=dto.getPhotos();
		holder.tv_title.setText(dto.getTitle());
		// The view count text is filled in but the view is always hidden right after.
		holder.tv_Browse.setText(dto.getViewCount()+numberperson);
		holder.tv_Browse.setVisibility(View.GONE);
		holder.tv_time.setText(DateUtils.setCommentReplyTime_NoYear(dto.getCreatedDate(), false));
		
		if (photos != null) {
			holder.iv_icon.setVisibility(View.VISIBLE);
			String smallImageUrl = null;
			try {
				String[] photoUrlAndName = photos.getPhotoAdress().split("=");
				String baseUrl = photoUrlAndName[0].substring(0, photoUrlAndName[0].lastIndexOf("/"));
				smallImageUrl = baseUrl + "/GetImageThumbnail?imgURL=" + photoUrlAndName[1] + "&width=" + imgWidth + "&height=" + imgHeight;
			} catch (Exception e) {
				e.printStackTrace();
			}
			 ImageLoader.load(context, holder.iv_icon, smallImageUrl==null?"":smallImageUrl, R.drawable.placeholder_u7_normal);
		} else {
			holder.iv_icon.setVisibility(View.GONE);
		}
		
		if(dto.getOnTop() == 1){
			holder.ontop.setVisibility(View.VISIBLE);
		}else {
			holder.ontop.setVisibility(View.GONE);
		}
		// Items with status 4, locally or in the stored modify type, get a grey title; all others
		// get dark text.
		if(dto.getStatus()==4||PartListDBHelper.getInstance().getNewsModifyType(dto.getNewsId())==4){
			holder.tv_title.setTextColor(Color.parseColor("#999999"));
		}else{
			holder.tv_title.setTextColor(Color.parseColor("#333333"));
		}
		// 设置音频图标显示
		int type=dto.getPublishMethod();
		// Publish method 1 shows the audio icon, 2 shows the video icon, 4 shows both, and any
		// other value shows neither.
		if(type==1){
			holder.imgAudio.setVisibility(View.VISIBLE);
			holder.imgVideo.setVisibility(View.GONE);
		}else if(type==2){
			holder.imgVideo.setVisibility(View.VISIBLE);
			holder.imgAudio.setVisibility(View.GONE);
		}else if(type==4){
			holder.imgAudio.setVisibility(View.VISIBLE);
			holder.imgVideo.setVisibility(View.VISIBLE);
		}else{
			holder.imgAudio.setVisibility(View.GONE);
			holder.imgVideo.setVisibility(View.GONE);
		}
		
		if (isHideCommentCount) {
			holder.comment_count.setVisibility(View.GONE);
			holder.review.setVisibility(View.GONE);
		}else{
			String countStr = null;
			if(dto.getCommentCount() == 0){
				holder.comment_count.setVisibility(View.GONE);
				holder.review.setVisibility(View.GONE);
			}else{
				holder.comment_count.setVisibility(View.VISIBLE);
				holder.review.setVisibility(View.VISIBLE);
				// Counts above 999 show as "999+", for example 1500 gives "999+" and 42 gives
				// "42"; zero hides both views.
				if(dto.getCommentCount() > 999){
					countStr = "999+";
				}
				if(dto.getCommentCount() <= 999 &&dto.getCommentCount()>0){
					countStr = dto.getCommentCount() + "";
				}
				holder.comment_count.setText(countStr);
			}
		}
		checkLimitType(holder, dto);
		return convertView;
	}
	
	/**
	 * 检测新闻的权限限制和价格限制并在上面显示图标
	 */
	private void checkLimitType(ViewHolder holder, ReturnNewsDTO news) {
		// By this code the gold icon shows only when the news has a non-empty gold group, and the
		// same holds for the authority icon and its group.
		if (newsHasGoldLimit(news)) {
			holder.imggold.setVisibility(View.GONE);
		} else {
			holder.imggold.setVisibility(View.VISIBLE);
		}
		
		if (newsHasJurisdictionLimit(news)) {
			holder.imgjurisdiction.setVisibility(View.GONE);
		} else {
			holder.imgjurisdiction.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns true when there is nothing to show: a null news or a null or empty authority group.
	 */
	private boolean newsHasJurisdictionLimit(ReturnNewsDTO news) {
		if (news == null
				|| news.getAuthorityGroupFromJson() == null
				|| news.getAuthorityGroupFromJson().size() == 0) {
			return true;
		}
		return false;
	}
	
	private boolean newsHasGoldLimit(ReturnNewsDTO news) {
		if (news == null
				|| news.getGoldGroupFromJson() == null
				||news.getGoldGroupFromJson().size() == 0) {
			return true;
		}
		return false;
	}

	public void setDataList(PartDTO part){
		this.part=part;
	}
	public PartDTO getDataList(){
		return  this.part;
	}

	@Override
	public <T> void doTask(List<T> list, int positon) {
		if(refreshCurrent!=null){
			refreshCurrent.refreshCurrent(positon);
		}
	}
	public IRefreshCurrentIndex getRefreshCurrent() {
		return refreshCurrent;
	}
	public void setRefreshCurrent(IRefreshCurrentIndex refreshCurrent) {
		this.refreshCurrent = refreshCurrent;
	}
	@Override
	public void loadPart(int curPartPosition, View view) {
		
	}
	/**
	 * Returns null rather than an empty list when the part has no default news; this still needs
	 * part to be set.
	 */
	public List<ReturnNewsDTO> getList(){
		if(part.getDefaultNews()!=null){
			return part.getDefaultNews();
		}else{
			return null;
		}
	}
	class ViewHolder{
		TextView tv_title;
		TextView tv_Browse;
		TextView tv_time;
		TextView comment_count;
		ImageView iv_icon,imgAudio,imgVideo,ontop,review;
		ImageView imgjurisdiction;// 权限
		ImageView imggold;// 价格
	}
}
