package com.jh.common.share;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * Makes the grids of the share panel; type 1 is the grid of share targets. Null for another type.
 */
public class GridViewFactory {

	public static GridView getGridView(Context context, int type) {
		// Only type 1 is built; callers must handle null for any other type.
		if (type != 1) {
			return null;
		}
		GridView gridView = new GridView(context);
		gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Columns stretch to share the panel's full width.
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setGravity(Gravity.CENTER);
		return gridView;
	}
}
