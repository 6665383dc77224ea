/*
 * Caches each page view by position in tmpViews and re-adds a cached view instead of building a
 * new one. Each instantiateItem queues a 2000 ms message; when it fires, pages 10 or more
 * positions away are released through destoryPart and detached from the container that destroyItem
 * recorded. A second handler calls loadInfo for page 0 once, 500 ms after it is first built.
 * Subclasses must supply getCount, getContext and ids, and setViewId must be called before pages
 * are inflated.
 */
package com.jh.news.forum.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jh.news.R;
import com.jh.news.forum.callback.YueLoadIdInterfave;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.view.ChildViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewViewPagerAdapter extends PagerAdapter {

    /**
     * Position to view; a key mapped to null marks a released page that must be rebuilt.
     */
    private HashMap<Integer, View> tmpViews = new HashMap<Integer, View>();
    private List<View> recycleViewsMVP = new ArrayList<View>();
    /**
     * Page object to the container it was removed from, filled by destroyItem.
     */
    private Map<Object, View> recycleViewsMap = new HashMap<Object, View>();
    
    // 被加载过view
    private Map<Integer, Boolean> isLoadedMap = new HashMap<Integer, Boolean>();
    
    /**
     * 每一页加载的布局资源ID
     */
    private int viewId;
    private boolean isClearRecycle; 
    
    private ILoadDestoryNextPartInfo destoryPart;
    // 延迟多久释放，单位ms
    private int time = 2000;
    
    private boolean isFirst = true;
    
    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }
    
    public void setLoadedMap(int pos) {
        isLoadedMap.put(pos, true);
    }
    
    private YueLoadIdInterfave mYueLoadIdInterfave;
    
    
    public void setYueLoadIdInterfave(YueLoadIdInterfave mYueLoadIdInterfave) {
        this.mYueLoadIdInterfave = mYueLoadIdInterfave;
    }
    
    /**
     * 该位置的页面是否已加载
     * @param pos
     */
    public Boolean getLoadMap(int pos) {
        // A position never recorded counts as not loaded.
        return isLoadedMap.get(pos) == null ? false : isLoadedMap.get(pos);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the position that was instantiated.
            destoryData(msg.what);
        }
    };

    private void destoryData(int pos) {
        // The loop checks this flag on each entry, so calling setClearRecycle while it runs, for
        // example from destroyPart, stops further releases.
        isClearRecycle = true;
        
        for(Map.Entry<Integer, View> entry:tmpViews.entrySet()) {
            if(!isClearRecycle) {
                break;
            }
            // Example: with pos = 12, cached positions 0 to 2 are released (12 - 2 = 10) and 3
            // onward are kept.
            if(Math.abs(entry.getKey() - pos) >= 10) {
                if(entry.getValue() != null && destoryPart != null) {
                    destoryPart.destroyPart(entry.getKey(), entry.getValue());
                    entry.getValue().setVisibility(View.GONE);
                }
                if(recycleViewsMap.get(entry.getValue())!=null){
                	((ViewPager) recycleViewsMap.get(entry.getValue())).removeView(entry
                        .getValue());
                }
                // Only the value is replaced, not the key, so changing it during iteration does
                // not alter the map's structure.
                tmpViews.put(entry.getKey(), null);
                isLoadedMap.put(entry.getKey(), false);
            }
        }
    }
    
    /**
     * 调用该方法是为了停止清除Recycle
     */
    public void setClearRecycle() {
        isClearRecycle = false;
    }
    
    /**
     * 释放版需要的回调
     * @param destroyInfo
     */
    public void setDestoryPart(ILoadDestoryNextPartInfo destroyInfo) {
        this.destoryPart = destroyInfo;
    }
    
    /**
     * 释放下一个版的回调
     *
     */
    public static interface ILoadDestoryNextPartInfo {
        public void destroyPart(int position,View view);
    }

    private ILoadProNextPartInfo loadInfo;

    public ILoadProNextPartInfo getLoadInfo() {
        return loadInfo;
    }

    public void setLoadInfo(ILoadProNextPartInfo loadInfo) {
        this.loadInfo = loadInfo;
    }

    private Handler handlerLoad = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadInfo != null) {
                // Passes the cached view for that position, which may be null.
                loadInfo.loadPart(msg.what,tmpViews.get(msg.what));
            }
        }

    };

    /**
     * 加载下一个版的回调
     *
     */
    public static interface ILoadProNextPartInfo {
        public void loadPart(int position,View view);
    }

    private int lastId = 0;
    
    /**
     * 记录页面所在的容器，延迟释放时使用
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        // Does not remove the view; it only records the container so that the delayed release can
        // detach the view later.
        recycleViewsMap.put(object, container);
    }

    @Override
    public int getItemPosition(Object object) {
        // Views still cached keep their place, while released or unknown ones return POSITION_NONE
        // so the pager drops them on the next notifyDataSetChanged.
        return tmpViews.containsValue(object) ? POSITION_UNCHANGED
                : POSITION_NONE;
    }

    private int currentId; 
    @Override
    public void finishUpdate(View container) {
       
    }
    /**
     * 正在显示的所有加载过的view
     * @return
     */
    public HashMap<Integer, View> getTmpViews(){
    	return tmpViews;
    }
    public View getView(int position) {
        return tmpViews.get(position);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public void startUpdate(View container) {
        

    }

    /**
     * Detaches and hides every cached view and clears all caches.
     */
    public void resetData(ViewGroup container, int pos) {
        for (Map.Entry<Integer, View> entry : tmpViews.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().setVisibility(View.GONE);
                container.removeView(entry.getValue());
            }
        }
        tmpViews.clear();
        recycleViewsMVP.clear();
        isLoadedMap.clear();
    }

    /**
     * Keeps only the view cached at prePos, stored under currentPos, clears every load flag and
     * halts any running release.
     */
    public void resetData(ChildViewPager turnViewPage,int prePos, int currentPos) {
        View view = tmpViews.get(prePos);
        tmpViews.clear();
        recycleViewsMVP.clear();
        isLoadedMap.clear();
        isClearRecycle = false;
        tmpViews.put(currentPos, view);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Cancels the release still pending for the previously instantiated position; releases
        // queued for other positions stay queued.
        handler.removeMessages(lastId);
        if (position > 1) {
            // Once the pager moves past the second page, the delayed first-page load is dropped.
            handlerLoad.removeMessages(0);
        }

        handler.sendEmptyMessageDelayed(position, time);
        if(mYueLoadIdInterfave!=null) {
            mYueLoadIdInterfave.returnLoadId(position);
        }
        View temView = null;
        if (tmpViews.get(position) != null) {
            try {
            	((ViewPager) container).addView( tmpViews.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            lastId = position;
            return tmpViews.get(position);
        }
        try{
        	View view = initView(position);
        	 temView = view;
        	 tmpViews.put(position,view);
        	 setTag(view);
        	 // Fires only for position 0, only while isFirst holds, only if that page is not
        	 // loaded and a loadInfo is set; clearing isFirst makes it fire once until
        	 // setFirst(true) is called.
        	 if (isFirst && (isLoadedMap.get(position) == null || !isLoadedMap.get(position)) && position == 0 && loadInfo != null) {
                 handlerLoad.sendEmptyMessageDelayed(0, 500);
                 isFirst = false;
             }
        	 if(temView!=null){
                 try {
                	 ((ViewPager) container).addView(view);
                
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
        }catch (Exception e){
        	e.printStackTrace();
        }
       
        lastId = position;
        // Null if initView threw; in that case nothing is cached for this position.
        return temView;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return 0;
    }
    public List<ReturnNewsDTO> getmNews() {
        return null;
    }

    protected void setTag(View view){
    	
    }
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    public void setViewId(int viewId){
    	this.viewId = viewId;
    }
    public String getCategoryId(int postion) {
    	return null;
    }
    public String getParentCategoryId(int postion) {
        return null;
    }
    public Activity getParentActivity() {
    	return null;
    }
    public void setCurrentId(int id){
    	currentId = id;
    }
    /**
     * Inflates viewId with getContext(), which returns null here, so a subclass must override it.
     * Shows the loading indicator when the layout has one and marks the page as not loaded.
     */
    public View initView(int pos){
    	View convertView = View.inflate(getContext(), viewId, null);
    	View load = convertView.findViewById(R.id.vpItemLoading);
    	if(load!=null){
    		load.setVisibility(View.VISIBLE);
    	}
    	
    	isLoadedMap.put(pos, false);
    	return convertView;
    }

    public Context getContext(){
        return null;
    }
}
