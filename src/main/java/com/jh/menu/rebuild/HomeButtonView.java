/*
 * A FrameLayout with two TextView children: a centred title that fills the button, and a badge
 * pinned top-end. Construction reads the background, title and title colour from the
 * HomeButtonView attributes, keeping defaults for any that are absent. The badge has one oval
 * GradientDrawable, so setYellowPoint recolours both the dot and the count. setVisiblePoint and
 * setNoReadCount each reset the badge's size, so whichever runs last decides between a 10dp dot
 * and a count.
 */
package com.jh.menu.rebuild;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

/**
 * A bottom-menu button: its title over its background (the HomeButtonView styleable), with a
 * dot (red, or yellow after setYellowPoint) or an unread count in its corner.
 */
public class HomeButtonView extends FrameLayout {
	private final TextView title;
	private final TextView badge;
	private final GradientDrawable badgeShape = new GradientDrawable();
	private final int dotSize;

	public HomeButtonView(Context context) {
		this(context, null);
	}

	public HomeButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		// The title takes the button's pressed and selected state, so a colour state list from
		// buttonTitleColor follows taps on the button.
		title.setDuplicateParentStateEnabled(true);
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeButtonView);
		if (a.hasValue(R.styleable.HomeButtonView_buttonBackground)) {
			setBackground(a.getDrawable(R.styleable.HomeButtonView_buttonBackground));
		}
		title.setText(a.getText(R.styleable.HomeButtonView_buttonTitle));
		if (a.hasValue(R.styleable.HomeButtonView_buttonTitleColor)) {
			title.setTextColor(a.getColorStateList(R.styleable.HomeButtonView_buttonTitleColor));
		}
		a.recycle();
		// 10dp in pixels at the display's density, e.g. 20 px at density 2.0; the count badge is
		// twice as tall.
		dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		badge = new TextView(context);
		badge.setTextColor(Color.WHITE);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		badge.setGravity(Gravity.CENTER);
		badgeShape.setShape(GradientDrawable.OVAL);
		badgeShape.setColor(Color.RED);
		badge.setBackground(badgeShape);
		badge.setVisibility(GONE);
		addView(badge, new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
	}

	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public CharSequence getTitle() {
		return title.getText();
	}

	/** The dot shows in yellow from now on. */
	public void setYellowPoint() {
		badgeShape.setColor(Color.rgb(0xFF, 0xC1, 0x07));
	}

	/** Shows (VISIBLE) or hides (INVISIBLE, GONE) the dot. */
	public void setVisiblePoint(int visibility) {
		// Clears any count left from setNoReadCount, so the dot shows no text.
		badge.setText("");
		badge.setLayoutParams(new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
		badge.setVisibility(visibility);
	}

	/** Shows the count in the corner; 0 or less hides it. */
	public void setNoReadCount(int count) {
		if (count <= 0) {
			badge.setVisibility(GONE);
			return;
		}
		// For example, 5 shows "5" and 120 shows "99+".
		badge.setText(count > 99 ? "99+" : String.valueOf(count));
		badge.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, dotSize * 2, Gravity.TOP | Gravity.END));
		// The width wraps the text but never drops below the height, so one digit sits in a circle
		// and "99+" stretches it to an oval.
		badge.setMinWidth(dotSize * 2);
		badge.setVisibility(VISIBLE);
	}
}
