/*
 * Shows a static placeholder screen. A caller passes a title and a message through start(), which
 * stores them in the launching Intent as the extras "title" and "empty_text". onCreate reads them
 * back, builds the title bar, and writes the message into the tip text view. The back arrow in the
 * title bar closes the screen.
 */
package com.zalvolio.college.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.talririx.library.common.mvp.BaseMvpActivity;
import cn.talririx.library.common.mvp.Presenter;
import cn.talririx.library.tool.tool.StringUtils;

import com.zalvolio.college.R;
import com.zalvolio.college.app.AppPresenter;
import com.zalvolio.college.view.TitleBarHelper;

/**
 * 空页面活动
 */
public class EmptyPageActivity extends BaseMvpActivity {

    private TitleBarHelper titleBar = null;
    /**
     * The context must be an Activity, because it is cast to one to turn off the open and close
     * animation. Any other Context type throws ClassCastException after startActivity has already
     * been called.
     */
    public static void start(Context context, String title, String emptyText) {
        Intent intent = new Intent(context, EmptyPageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("empty_text", emptyText);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(0,0);
    }

    private void initTitleBar(String title) {
        titleBar = new TitleBarHelper(this);
        titleBar.getStatusView().setVisibility(View.GONE);
        titleBar.getRootView().setBackgroundColor(getResources().getColor(R.color.course_detail_top_bg));

        // With a null or empty title, the main child view is never shown, so the bar shows only
        // the back arrow on its colored background.
        if (StringUtils.isNotEmpty(title)) {
            titleBar.showMainChildView();
            titleBar.getTitleText().setTextColor(Color.WHITE);
            titleBar.setTitle(title);
        }
        titleBar.setLeftImageVisible(true);
        titleBar.setRightImageVisible(false);
        titleBar.getLeftImage().setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_empty_page);
        if(getIntent() != null){
            String title = getIntent().getStringExtra("title");
            String emptyText = getIntent().getStringExtra("empty_text");
            initTitleBar(title);

            // The message is written as given. A missing "empty_text" extra yields null, and the
            // tip view is set to that value.
            TextView textView = findViewById(R.id.tip_text);
            textView.setText(emptyText);
        }
    }


    @Override
    protected Presenter createPresenter() {
        return new AppPresenter();
    }
}
