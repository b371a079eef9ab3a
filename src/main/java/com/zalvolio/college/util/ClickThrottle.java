package com.zalvolio.college.util;

public class ClickThrottle {
	private static final int MIN_INTERVAL_MS = 500;

	/**
	 * Shared by every caller. It starts at 0, so the first call returns false.
	 */
	private static long lastClickTime;

	/**
	 * Returns true if called again within MIN_INTERVAL_MS of the previous call.
	 */
	public static boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean isFast = (now - lastClickTime) < MIN_INTERVAL_MS;
		lastClickTime = now;
		return isFast;
	}
}
