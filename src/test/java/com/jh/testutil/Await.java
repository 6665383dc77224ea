package com.jh.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.os.Looper;

/** Runs the main looper until a condition holds: tasks call back on the main thread. */
public class Await {

	public static void until(BooleanSupplier condition) {
		// Gives up after 30 seconds (30000 ms) without the condition holding.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Main-thread callbacks run only when the looper is idled here.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
