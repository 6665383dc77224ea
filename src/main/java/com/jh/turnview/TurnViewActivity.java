/*
 * Shows the carousel pager for one ad region on a screen of its own. startTurnViewActivity stores
 * the region values in static fields, and onCreate passes them to GetTurnViewData. A
 * CarouselFigureRepEvent supplies the item list, and the pager registered for that region is then
 * added to the layout, or the layout is hidden. A click shows the item's list position in a toast.
 */
package com.jh.turnview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.eventControler.EventControler;
import com.jh.turnview.adapter.TurnViewPagerAdapter;
import com.jh.turnview.interfaces.GetTurnViewData;
import com.jh.turnview.view.TurnViewPager;
import com.jh.turnviewinterface.CarouselFigureDto;
import com.jh.turnviewinterface.event.CarouselFigureRepEvent;
import com.jh.turnviewinterface.event.ClickEvent;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TurnViewActivity extends Activity {

    public final static int TURNVIEW = 4097;
    private TurnViewPager   turnview;
   
    private int hotCounts;
    private int hotImageWidth;
    private int hotImageHeight;
    
    private ConcurrenceExcutor concurrenceExcutor = ConcurrenceExcutor.getInstance();
    private TurnViewPagerAdapter adapter;
    private Timer scheduledExecutorService;
    private static final int viewCount = 7;
    private List<CarouselFigureDto> hots = new ArrayList<CarouselFigureDto>();
    private boolean firstLoadAD = true;
    private int delay = 5000;
    private int startTime = 1000;
    /**
     * These fields are static so startTurnViewActivity can set them before the activity exists.
     * Each instance reads the values from the latest call, or 0 and null if there has been none.
     */
    private static int posType;
    private static String posBizId;
    private static int partNum;
    private static String partId;
    private ArrayList<View> mDotsView;
    private RelativeLayout rl_turnview;
    
    public static void startTurnViewActivity(Context context, int posType, String posBizId, int partNum) {
        TurnViewActivity.posType = posType;
        TurnViewActivity.posBizId = posBizId;
        TurnViewActivity.partNum = partNum;
        Intent intent = new Intent(context, TurnViewActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * 处理轮播切换消息，切换到指定的页
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case TURNVIEW:
                	int currentItem = msg.arg1;
                	// The page is taken modulo the adapter count, so arg1 10 with 4 pages selects
                	// page 2.
                	turnview.setCurrentItem(currentItem%turnview.getAdapter().getCount());
        		break;
        	}
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turnview);
        // Registration happens before the data request, so an event posted in reply can reach this
        // activity.
        EventControler.getDefault().register(this);
        GetTurnViewData.getInstance().initTurnView(this, posType, posBizId, partNum,false);
    }
    
    /**
     * Handles the CarouselFigureRepEvent that TurnViewPic posts after each load. It replaces hots
     * and rebuilds the layout from the new list.
     */
    public void onEventMainThread(CarouselFigureRepEvent event) {
    	this.hots = event.getCarouselFigureDto();
    	initTurnView();
	}
    
    private void initTurnView() {
    	// Uses the same rule as TurnViewPic: posType 0 picks the fixed all-zero ID and any other
    	// value picks posBizId, so the lookup finds the pager stored for this region.
    	String tempPartId = posType == 0 ? "00000000-0000-0000-0000-000000000000" : posBizId;
    	turnview = (TurnViewPager)GetTurnViewData.getInstance().getTurnView(tempPartId);
    	BaseToastV.getInstance(getApplicationContext()).showToastShort("获取到轮播图信息");
    	rl_turnview = (RelativeLayout)findViewById(R.id.rl_turnview);
		// A null or empty list hides the whole container instead of showing an empty pager.
		if (hots != null && hots.size() > 0) {
			rl_turnview.setVisibility(View.VISIBLE);
			// A later event shows the same pager: it is taken out before it is added again.
			rl_turnview.removeView(turnview);
			rl_turnview.addView(turnview);
		} else {
			rl_turnview.setVisibility(View.GONE);
		}
    }
    
    public void onEventMainThread(ClickEvent event) {
    	CarouselFigureDto carouselFigureDto = (CarouselFigureDto) event.getObject();
    	// List.indexOf gives the clicked item's position, or -1 when hots holds no equal item.
    	BaseToastV.getInstance(getApplicationContext()).showToastShort(""+hots.indexOf(carouselFigureDto));
	}

    @Override
    public void onDestroy() {
    	// Reverses the register call made in onCreate.
    	EventControler.getDefault().unregister(this);
        super.onDestroy();
    }
}
