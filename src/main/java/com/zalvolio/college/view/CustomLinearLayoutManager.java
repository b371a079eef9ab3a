/*
 * LinearLayoutManager built from a context alone, which gives the default vertical, non-reversed
 * layout, with no overrides.
 */
package com.zalvolio.college.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical LinearLayoutManager that XTRecycView and XTRecycView2 give their list.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
