/*
 * Lets the user pick an education level or an industry from a list fetched from the server, and
 * hands the choice back through EventBus. The title extra drives everything: it is shown in the
 * title bar, compared with the member_job and member_edu strings to choose which list to load, and
 * used again on click to tag the posted MessageEvent as "industry" or "education". onCreate must
 * run initTitle and initRecyclerView before loadData, because the network callbacks write into the
 * adapter. Picking a row posts the event and closes the screen; the back icon closes it without
 * posting.
 */
package com.ralreno.app_login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.MemberApi;

import cn.talririx.library.common.base.BaseActivity;
import cn.talririx.library.tool.tool.StringUtils;

import cn.talririx.library.net.model.BaseHttpBean;
import com.ralreno.account.model.JobEduBean;
import com.ralreno.app_login.R;
import com.ralreno.app_login.adapter.JobEducationAdapter;
import com.ralreno.app_login.messageevent.MessageEvent;
import com.ralreno.app_login.view.TitleLayout;
import com.zalvolio.college.view.progress.ProgressDialogManager;

import java.util.List;

import http.HttpCallback2;
import http.HttpResponse;

import org.greenrobot.eventbus.EventBus;

import common.ToastUtils;

/**
 * 选择学历、单位行业的页面
 */
public class MemberJobEducationActivity extends BaseActivity {

    /**
     * Bundle key for the title; callers set it in the params given to startMemberJobEducation.
     */
    public static final String EXTRA_TITLE = "title";

    private TitleLayout titleLayout;
    private RecyclerView recyclerView;
    private JobEducationAdapter adapter;

    /**
     * Starts empty, so if the extras cannot be read, loadData returns without sending any request.
     */
    private String title = "";

    private void showItems(List<JobEduBean> items) {
        // A null list from the server keeps the rows already shown.
        if (items == null) {
            return;
        }
        adapter.setItems(items);
    }

    private void loadData() {
        if (StringUtils.isEmpty(title)) {
            return;
        }
        // The title is compared against localized strings, so a title matching neither loads
        // nothing and the list stays empty.
        if (getResources().getString(R.string.member_job).equals(title)) {
            loadJob();
        } else if (getResources().getString(R.string.member_edu).equals(title)) {
            loadEducation();
        }
    }

    private void loadEducation() {
        // The loading dialog is dismissed in both the failure and the success callback.
        ProgressDialogManager.getInstance().showLoading(this);
        MemberApi.getEducationList(new HttpCallback2<List<JobEduBean>>() {
            @Override
            public void onFailure(Object error) {
                super.onFailure(error);
                ProgressDialogManager.getInstance().dismiss();
                ToastUtils.show(MemberJobEducationActivity.this, getString(R.string.network_error1));
            }

            @Override
            public void onSuccess(BaseHttpBean<List<JobEduBean>> response, HttpResponse rawResponse) {
                ProgressDialogManager.getInstance().dismiss();
                // With a null response, the dialog is still dismissed but the list is unchanged.
                if (response == null) {
                    return;
                }
                showItems(response.getData());
            }
        });
    }


    private void loadJob() {
        ProgressDialogManager.getInstance().showLoading(this);
        MemberApi.getJobList(new HttpCallback2<List<JobEduBean>>() {
            @Override
            public void onFailure(Object error) {
                super.onFailure(error);
                ProgressDialogManager.getInstance().dismiss();
                ToastUtils.show(MemberJobEducationActivity.this, getString(R.string.network_error1));
            }

            @Override
            public void onSuccess(BaseHttpBean<List<JobEduBean>> response, HttpResponse rawResponse) {
                ProgressDialogManager.getInstance().dismiss();
                if (response == null) {
                    return;
                }
                showItems(response.getData());
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.id_rv);

        // A null list means zero rows until a request succeeds.
        adapter = new JobEducationAdapter(this, null);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter.setItemClickListener(new JobEducationAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MessageEvent event = null;
                // If the lookup throws, the exception is printed and the event is still null when
                // posted.
                try {
                    // Any title other than the job string, including an empty one, tags the choice
                    // as education.
                    if(getResources().getString(R.string.member_job).equals(title)){
                        event = new MessageEvent("industry",adapter.getItem(position));
                    }else{
                        event = new MessageEvent("education",adapter.getItem(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted before finishing, so subscribers get the choice as this screen closes.
                EventBus.getDefault().post(event);
                finish();
            }

            @Override
            public void onSelectionCleared() {

            }
        });

    }

    private void initTitle() {
        titleLayout = findViewById(R.id.layout_title);
        titleLayout.setTitle(title);

        titleLayout.setLeftIcon(R.drawable.ico_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_job_education);

        try {
            // With no extras, getExtras returns null; the resulting exception is caught and title
            // keeps its empty default.
            title = getIntent().getExtras().getString(EXTRA_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters: the adapter must exist before loadData, whose callbacks fill it.
        initTitle();
        initRecyclerView();
        loadData();

    }

    public static void startMemberJobEducation(Context context, Bundle params) {
        Intent intent = new Intent(context, MemberJobEducationActivity.class);
        intent.putExtras(params);
        context.startActivity(intent);
    }


}
