/*
 * The points detail screen shows the user's total and a paged list of points entries, and links
 * out to a rules page and to a companion app. onCreate sets up the title bar and views, asks the
 * presenter for the loading state, page 1 and the total, then builds the adapter around
 * integralList. Pull-to-refresh resets to page 1 and load-more advances pageIndex. Results come
 * back through showIntegralList, which replaces or appends to the list the adapter shares.
 */
package com.zalvolio.college.module.integral;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.talririx.library.common.mvp.BaseMvpActivity;
import cn.talririx.library.common.pagejump.PageJumper;
import cn.talririx.library.common.user.UserManager;
import cn.talririx.library.tool.tool.DelayedRunner;

import com.zalvolio.college.R;
import com.zalvolio.college.util.CommonUtils;
import com.zalvolio.college.view.TitleBarHelper;
import com.zalvolio.college.view.XTRecycView2;

import dialog.DownloadDialog;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralActivity extends BaseMvpActivity<IntegralContract.Presenter> implements IntegralContract.View2, View.OnClickListener {
    private XTRecycView2 recyclerView;
    private List<IntegralBean> integralList;
    private TextView scoreView;
    private TextView titleView;
    private IntegralListAdapter adapter;
    private TextView exchangeView;
    /**
     * Page last requested: starts at 1, reset by refresh and incremented by load-more before each
     * request.
     */
    private int pageIndex = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyIntegralActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        // Order matters because initData creates integralList, which initRecyclerView passes to
        // the adapter, and the adapter reads its size.
        initTitleBar();
        initViews();
        initData();
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter shares integralList by reference, so clearing or filling it here changes
        // what the adapter shows once notified.
        adapter = new IntegralListAdapter(integralList, MyIntegralActivity.this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadDataListener(new XTRecycView2.LoadDataListener2() {
            @Override
            public void onRefresh() {
                // After 100 ms, empties the list and redraws before requesting page 1, so old rows
                // disappear while the new page loads; resetting pageIndex makes the next load-more
                // ask for page 2.
                DelayedRunner.postDelayed(() -> {
                    if (integralList != null) {
                        integralList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    recyclerView.completeRefresh();
                    presenter.loadIntegralList(1);
                    pageIndex = 1;
                }, 100);
            }

            @Override
            public void onLoadMore() {
                DelayedRunner.postDelayed(() -> {
                    recyclerView.completeRefresh();
                    // Increments before requesting, so the first load-more after page 1 asks for
                    // page 2; the index advances even if that page comes back empty.
                    pageIndex++;
                    presenter.loadIntegralList(pageIndex);

                }, 100);

            }
        });
    }

    private void initTitleBar() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(this);
        titleBarHelper.getStatusView().setVisibility(View.GONE);
        titleBarHelper.getRootView().setBackgroundColor(getResources().getColor(R.color.course_detail_top_bg));
        titleBarHelper.showMainChildView();
        titleBarHelper.setTitle("积分明细");
        // 设置标题背景透明
        titleBarHelper.getTitleText().setBackgroundColor(Color.TRANSPARENT);
        titleBarHelper.getTitleText().setTextColor(Color.WHITE);
        // 设置返回按钮背景透明
        titleBarHelper.getLeftImage().setBackgroundColor(Color.TRANSPARENT);
        // 设置返回按钮
        titleBarHelper.setLeftImageVisible(true);
        titleBarHelper.getLeftImage().setImageResource(R.drawable.ico_back_white);
        titleBarHelper.getLeftImage().setOnClickListener(v -> finish());
        /*布局延伸至状态栏，状态栏使用浅色模式*/
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private void initViews() {
        scoreView = findViewById(R.id.my_integral_all_score);
        titleView = findViewById(R.id.my_integral_all_title);
        exchangeView = findViewById(R.id.my_integral_all_exchange);
        recyclerView = findViewById(R.id.my_integral_recyclerview);
        recyclerView.getRecyclerView().setBackgroundColor(Color.TRANSPARENT);
        recyclerView.getRecyclerView().setPadding(0, 0, 0, 0);
        findViewById(R.id.my_integral_all_instructions).setOnClickListener(this);
        exchangeView.setOnClickListener(this);
    }

    private void showDownloadDialog() {
        // The content view is inflated without a parent, so its two buttons are wired here before
        // it is set as the dialog's content.
        DownloadDialog downloadDialog = new DownloadDialog(MyIntegralActivity.this);
        downloadDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(MyIntegralActivity.this).inflate(R.layout.layout_download_dialog, null);
        View exitView = view.findViewById(R.id.download_ralreno_exit);
        View downloadView = view.findViewById(R.id.download_ralreno_download);
        exitView.setOnClickListener(v -> downloadDialog.cancel());
        // Cancels the dialog before opening the download link.
        downloadView.setOnClickListener(v -> {
            downloadDialog.cancel();
            // 未安装应用时跳转下载
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri downloadUri = Uri.parse("https://a.app.qq.com/o/simple.jsp?channel=0002160650432d595942&fomcase=60001&pkgname=com.zalvolio.ralreno");
            intent.setData(downloadUri);
            // Launched as a new task because the target is another app's browser activity. Without
            // that stock browser, any app that views the link opens it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent.setComponent(null);
                startActivity(intent);
            }
        });
        downloadDialog.setContentView(view);
        downloadDialog.showDialog();

    }

    private void initData() {

        // showIntegralList also creates integralList if it is still null when a page arrives.
        presenter.showLoading();
        presenter.loadIntegralList(1);
        presenter.loadTotal();
        // Created after the requests go out but before initRecyclerView, which needs it to be
        // non-null.
        integralList = new ArrayList<>();
    }

    @Override
    protected IntegralContract.Presenter createPresenter() {
        return new IntegralPresenter();
    }

    @Override
    public void showScore(String score) {
        scoreView.setText(score);
    }

    @Override
    public void showIntegralList(int pageIndex, List<IntegralBean> items) {
        // A null or empty page changes nothing, so the list and the load-more view stay as they
        // were.
        if (items != null && items.size() > 0) {
            if (integralList == null) {
                integralList = new ArrayList<>();
            }
            // Page 1 replaces the current rows and any other page appends: 20 rows plus a 20-row
            // page 2 gives 40.
            if (integralList.size() > 0 && pageIndex == 1) {
                integralList.clear();
            }
            integralList.addAll(items);
            // updateData receives the list instance the adapter already holds, so this amounts to
            // a full redraw.
            adapter.updateData(integralList);
            recyclerView.setLoadMoreViewVisible(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_integral_all_instructions:
                // Opens the points rules page through PageJumper.
                PageJumper.jumpToWeb("https://www.vendor.example/user/integrals/busSchoolRule");
                break;
            case R.id.my_integral_all_exchange:
                // Any exception thrown by the package check or the launch is caught and dropped,
                // so the tap then leaves the screen unchanged.
                try {
                    // If the companion app is installed, its main activity is launched with the
                    // mobile number from UserManager under the extra key user_mobile; otherwise
                    // the download dialog is shown.
                    if (CommonUtils.isPackageInstalled(this, "com.zalvolio.ralreno")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.zalvolio.ralreno", "com.zalvolio.ralreno.module.main.MainActivity"));
                        intent.putExtra("user_mobile", UserManager.getInstance().getUserInfo().getMobile());
                        startActivity(intent);
                    } else {
                        showDownloadDialog();
                    }
                } catch (Exception e) {
                }
                break;
        }
    }
}
