package com.DependencyManage;

import android.content.Context;

import com.jh.component.getImpl.ImplerControl;
import com.jh.squareinterface.entry.IHasSquareMessage;

/**
 * Lookup into the "square" component; no unread square messages where it is absent.
 */
public class SquareReflction {

	public static boolean hasSquareMessage(Context context) {
		IHasSquareMessage square = (IHasSquareMessage) ImplerControl.getInstance().getImpl("square",
				"IHasSquareMessage", null);
		// A missing component reads as "no unread square messages", so callers never see an error.
		if (square == null) {
			System.out.println("--SquareReflction.java hasSquareMessage error");
			return false;
		}
		return square.hasSquareMessage(context);
	}
}
