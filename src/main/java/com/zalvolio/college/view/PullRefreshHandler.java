/*
 * Declares the callbacks a pull-to-refresh header implements: pull progress, a readiness check, a
 * reset, and four numbered states.
 */
package com.zalvolio.college.view;

interface PullRefreshHandler {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_LOADING = 3;

    public void onPull(float pullProgress);
    public boolean isReady();
    public void reset();
}
