/*
 * Drives the news carousel through Robolectric, with its items stored per region. One test opens
 * the carousel on a screen of its own and taps a page. One checks that two regions keep separate
 * item lists. One posts click events to tell an ad item from a news item. Before asserting, each
 * test either waits with Await for work the carousel finishes later, or idles the main looper
 * after posting to EventControler.
 */
package com.jh.turnview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.eventControler.EventControler;
import com.jh.news.R;
import com.jh.testutil.AppTestRunner;
import com.jh.testutil.Await;
import com.jh.turnview.db.TurnNewsDBHelper;
import com.jh.turnview.view.TurnViewPager;
import com.jh.turnviewinterface.CarouselFigureDto;
import com.jh.turnviewinterface.domain.TurnViewNewsDTO;
import com.jh.turnviewinterface.event.CarouselFigureRepEvent;
import com.jh.turnviewinterface.event.ClickEvent;
import com.jh.util.GsonUtil;

/** The carousel on a screen of its own, and how a tap on an ad item is told from one on news. */
@RunWith(AppTestRunner.class)
public class CarouselTest {
	/**
	 * The NewsId that the test gives both the ad item and the ad click, each paired with an ADId.
	 */
	private static final String ZERO = "00000000-0000-0000-0000-000000000000";

	/**
	 * Lets each test state only the item fields it needs, as a JSON string.
	 */
	private static TurnViewNewsDTO item(String json) {
		return GsonUtil.parseMessage(json, TurnViewNewsDTO.class);
	}

	@Test
	public void turnViewActivityShowsRegionAndToastsTappedIndex() {
		List<TurnViewNewsDTO> hots = new ArrayList<TurnViewNewsDTO>();
		hots.add(item("{'NewsId':'n1','NewsTitle':'First'}"));
		hots.add(item("{'NewsId':'n2','NewsTitle':'Second'}"));
		TurnNewsDBHelper.getInstance().insertHotNewsIntoPart(hots, "region1");
		// Drops any list already held in memory for region1, leaving the two rows just stored as
		// that region's items.
		TurnViewPic.getInstance().getHotsMap().remove("region1");

		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		TurnViewActivity.startTurnViewActivity(from, 1, "region1", 1);
		// startTurnViewActivity only records the intent here, so the screen is then built from
		// that intent and gets the extras the app sends.
		Intent intent = shadowOf(from).getNextStartedActivity();
		TurnViewActivity screen = Robolectric.buildActivity(TurnViewActivity.class, intent).setup().get();
		ViewGroup turn = (ViewGroup) screen.findViewById(R.id.rl_turnview);
		// The pager is added later, so the test waits until it is there.
		Await.until(() -> turn.getChildCount() == 1);
		assertEquals(View.VISIBLE, turn.getVisibility());
		TurnViewPager pager = (TurnViewPager) turn.getChildAt(0);
		// The pager is not laid out on its own in this test, so it is measured and laid out at 480
		// by 300 to give it page views for the loop below.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 300);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// "Second" is the item at index 1, so tapping its page should toast "1".
			if (((TextView) page.findViewById(R.id.turn_view_title)).getText().toString().equals("Second")) {
				page.performClick();
			}
		}
		Await.until(() -> "1".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", ShadowToast.getTextOfLatestToast());

		// a later load's event shows the same pager once
		CarouselFigureRepEvent again = new CarouselFigureRepEvent("", 0);
		again.setCarouselFigureDto(new ArrayList<CarouselFigureDto>(List.of(new CarouselFigureDto())));
		EventControler.getDefault().post(again);
		// Idling the main looper runs the posted event's handling before the child count is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, turn.getChildCount());
	}

	@Test
	public void eachRegionsPagerShowsItsOwnItems() {
		TurnNewsDBHelper.getInstance().insertHotNewsIntoPart(List.of(item("{'NewsId':'a1','NewsTitle':'A'}"),
				item("{'NewsId':'a2','NewsTitle':'A2'}")), "regionA");
		TurnNewsDBHelper.getInstance().insertHotNewsIntoPart(List.of(item("{'NewsId':'b1','NewsTitle':'B'}")), "regionB");
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		TurnViewPic.getInstance().initTurnView(screen, 1, "regionA", 1, false);
		TurnViewPic.getInstance().initTurnView(screen, 1, "regionB", 1, false);
		TurnViewPager a = TurnViewPic.getInstance().getTurnView("regionA");
		// Only region A's adapter is awaited before both regions' lists are read.
		Await.until(() -> a.getAdapter().getCount() > 0);
		assertEquals("A", TurnViewPic.getInstance().getHotsMap().get("regionA").get(0).getNewsTitle());
		assertEquals("B", TurnViewPic.getInstance().getHotsMap().get("regionB").get(0).getNewsTitle());
	}

	@Test
	public void tapOnAdItemOpensNoNews() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		TurnViewPic.getInstance().initTurnView(screen, 1, "region2", 1, false);
		List<TurnViewNewsDTO> hots = new ArrayList<TurnViewNewsDTO>();
		hots.add(item("{'NewsId':'n1','NewsTitle':'News'}"));
		hots.add(item("{'NewsId':'" + ZERO + "','ADId':'ad1'}"));
		// Sets region2's list directly: one news item and one ad item.
		TurnViewPic.getInstance().setHots(hots, "region2");

		CarouselFigureDto ad = new CarouselFigureDto();
		ad.setNewsId(ZERO);
		ad.setADId("ad1");
		ad.setPartId("region2");
		ClickEvent event = new ClickEvent("", 0);
		event.setContext(screen);
		event.setObject(ad);
		EventControler.getDefault().post(event);
		shadowOf(Looper.getMainLooper()).idle();
		// The ad click is handled by the time the looper is idle, and it must start no screen.
		assertNull(shadowOf(screen).getNextStartedActivity());

		CarouselFigureDto news = new CarouselFigureDto();
		news.setNewsId("n1");
		news.setPartId("region2");
		event = new ClickEvent("", 0);
		event.setContext(screen);
		event.setObject(news);
		EventControler.getDefault().post(event);
		// peek leaves the intent in place, so the getNextStartedActivity call below can read it.
		Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("n1", ((List<com.jh.news.news.model.ReturnNewsDTO>) shadowOf(screen).getNextStartedActivity()
				.getSerializableExtra("news")).get(0).getNewsId());
	}
}
