package com.jh.contact.view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The letter index beside the contact list: A to Z and "#", under a top mark once addTopIcon is called. */
public class SideBarView extends View {
	private final List<String> letters = new ArrayList<String>(Arrays.asList("A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Puts the mark for the list's top (its header rows) above the letters. */
	public void addTopIcon() {
		// Added once; later calls do nothing.
		if (!letters.contains("↑")) {
			letters.add(0, "↑");
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each entry gets an equal slice: 27 entries, or 28 with the top mark. Height 560 with 28
		// entries gives 20 px cells.
		float cell = (float) getHeight() / letters.size();
		// The text size fits both the cell height and the bar width.
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.6f));
		for (int i = 0; i < letters.size(); i++) {
			// The baseline sits 80% down each cell: cell × (i + 0.8).
			canvas.drawText(letters.get(i), getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}
}
