package com.jh.news.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jh.menu.JHMenuItem;
import com.jh.menu.MenuBinder;
import com.jh.menu.rebuild.HomeButtonView;
import com.jh.news.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bottom menu: one HomeButtonView per item of the menu configuration, a tap goes to the
 * handler the screen gave MenuBinder and marks the item pressed. The home button is always there.
 */
public class NewsMainMenuView extends LinearLayout {
	/**
	 * Keeps insertion order, so the buttons and notifyPress follow the menu configuration order; a
	 * repeated id keeps both views but only the last in the map.
	 */
	private final Map<String, HomeButtonView> buttons = new LinkedHashMap<String, HomeButtonView>();

	public NewsMainMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setBackgroundColor(getResources().getColor(R.color.home_menu_background));
		final MenuBinder binder = MenuBinder.getInstance(context);
		for (final JHMenuItem item : binder.getItems()) {
			addButton(item.getId(), item.getName()).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyPress(item.getId());
					binder.click(getContext(), item);
				}
			});
		}
		// This fallback home button gets no click listener.
		if (!buttons.containsKey("home")) {
			addButton("home", getResources().getString(R.string.home_menu_home));
		}
	}

	private HomeButtonView addButton(String id, String name) {
		HomeButtonView button = new HomeButtonView(getContext());
		button.setTitle(name);
		button.setBackgroundResource(R.drawable.home_menu_button);
		button.setTag(id);
		// Width 0 with weight 1 shares the row equally among all buttons.
		addView(button, new LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.home_menu_height), 1));
		buttons.put(id, button);
		return button;
	}

	public HomeButtonView getHome() {
		return buttons.get("home");
	}

	/**
	 * These getters return null when the configuration has no item with that id.
	 */
	public HomeButtonView getGold() {
		return buttons.get("gold");
	}

	public HomeButtonView getSquare() {
		return buttons.get("square");
	}

	public HomeButtonView getRevelations() {
		return buttons.get("revelations");
	}

	public HomeButtonView getMore() {
		return buttons.get("more");
	}

	/** Marks the item with this id as the pressed one. */
	public void notifyPress(String id) {
		for (Map.Entry<String, HomeButtonView> entry : buttons.entrySet()) {
			// Leaves exactly one button selected; an unknown id clears them all.
			entry.getValue().setSelected(entry.getKey().equals(id));
		}
	}
}
