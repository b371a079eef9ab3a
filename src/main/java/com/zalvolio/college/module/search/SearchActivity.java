/*
 * Runs the course search screen, where an edit field switches between a list of past searches and
 * a paged list of matching courses. Any edit resets paging to page 1, an empty field asks the
 * presenter for history, and the keyboard's search action or a history tap asks it for courses.
 * The presenter answers through showHistory, showQueryResult and removeHistoryItem, which also
 * toggle which of the two lists is visible. onCreate must run its init steps in order, since the
 * adapters wrap the lists made in initData and attach to views found in initViews.
 */
package com.zalvolio.college.module.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talririx.library.common.mvp.BaseMvpActivity;
import cn.talririx.library.tool.tool.DelayedRunner;

import com.zalvolio.college.R;
import com.zalvolio.college.model.ClassifyItemBean;
import com.zalvolio.college.module.classify.ClassifyItemAdapter;
import com.zalvolio.college.module.discover.detail.CourseDetailActivity;
import com.zalvolio.college.util.HeaderProvider;
import com.zalvolio.college.view.TitleBarHelper;
import com.zalvolio.college.view.XTRecycView2;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseMvpActivity<SearchContract.Presenter> implements SearchContract.View2, View.OnClickListener {

    private EditText searchEditText = null;


    /**
     * Result list with pull to refresh and load more; its listener is what moves page forward or
     * back to 1.
     */
    private XTRecycView2 queryRecyclerView = null;
    private RecyclerView historyRecyclerView = null;
    /**
     * Same list object the history adapter holds, so removals made through the adapter also shrink
     * this list.
     */
    private List<HistoryItemBean> historyList = null;
    private List<ClassifyItemBean.CourseListBean> queryList = null;
    private SearchHistoryAdapter historyAdapter = null;
    private ClassifyItemAdapter classifyAdapter = null;
    private View clearButton = null;

    /**
     * Page of results last requested; while it is 1, showQueryResult replaces the shown courses
     * instead of appending to them.
     */
    private int page = 1;


    private void initTitleBar() {
        TitleBarHelper titleBar = new TitleBarHelper(this);
        titleBar.getStatusView().setVisibility(View.GONE);
        titleBar.getRootView().setBackgroundColor(getResources().getColor(R.color.white));
        setStatusBarColor(R.color.white);
    }

    private void initViews() {
        searchEditText = findViewById(R.id.searcha_edittext);
        searchEditText.requestFocus();

        TextView cancelView = findViewById(R.id.search_cancle);
        historyRecyclerView = findViewById(R.id.id_search_history_recyclerview);
        queryRecyclerView = findViewById(R.id.id_search_query_recyclerview);
        queryRecyclerView.getRecyclerView().setBackgroundColor(Color.TRANSPARENT);
        queryRecyclerView.setLoadMoreViewVisible(false);

        clearButton = findViewById(R.id.search_clear_text);

        clearButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new query from page 1, including setText calls made from
                // code by the clear button and history taps.
                page = 1;
                // An emptied field brings back the history list through the presenter's
                // loadHistory and hides the clear button.
                if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                    presenter.loadHistory();
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search key with non-empty text starts a query and consumes the event;
            // returning false leaves other actions to the field's default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                    page = 1;
                    presenter.searchCourses(page, searchEditText.getText().toString());
                    return true;
                }
            }
            return false;
        });


    }

    /**
     * Creates the two backing lists; must run before initAdapters, which hands these same objects
     * to the adapters.
     */
    private void initData() {
        historyList = new ArrayList<>();
        queryList = new ArrayList<>();
    }

    /**
     * 初始化Adapter
     */
    private void initAdapters() {
        historyAdapter = new SearchHistoryAdapter(this, historyList);
        classifyAdapter = new ClassifyItemAdapter(this, queryList);


        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        historyRecyclerView.setLayoutManager(manager);
        historyRecyclerView.setAdapter(historyAdapter);
        historyAdapter.setOnHistoryActionListener(new SearchHistoryAdapter.OnHistoryActionListener() {
            @Override
            public void onHistoryClick(String keyword) {
                // setText fires afterTextChanged, which sets page to 1 before the search below, so
                // a history tap always asks for the first page.
                searchEditText.setText(keyword);
                // Puts the caret after the inserted keyword.
                searchEditText.setSelection(searchEditText.getText().length());
                presenter.searchCourses(page, keyword);
            }

            @Override
            public void onHistoryDelete(int index, int id) {
                // The presenter removes the row only after the server confirms the deletion.
                presenter.removeHistory(index, id);
            }
        });


        classifyAdapter.setItemClickListener(new ClassifyItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, ClassifyItemBean.CourseListBean course) {
                // A row tap opens the live video by course id; the row's button opens the detail
                // page with the course image.
                HeaderProvider.openLiveVideo(SearchActivity.this, "" + course.getCourseId());
            }

            @Override
            public void onItemButtonClick(View view, ClassifyItemBean.CourseListBean course) {
                CourseDetailActivity.startWithIcon(SearchActivity.this, course.getCourseId(), course.getCourseImages());
            }
        });
        queryRecyclerView.setAdapter(classifyAdapter);
        queryRecyclerView.setLoadDataListener(new XTRecycView2.LoadDataListener2() {
            @Override
            public void onRefresh() {
                // After a 100 ms delay, refresh empties the shown results at once, then requests
                // page 1 and resets page.
                DelayedRunner.postDelayed(() -> {
                    if (queryList != null) {
                        queryList.clear();
                        if (classifyAdapter != null) {
                            classifyAdapter.notifyDataSetChanged();
                        }
                    }
                    queryRecyclerView.completeRefresh();
                    presenter.searchCourses(1, searchEditText.getText().toString());
                    page = 1;
                }, 100L);
            }

            @Override
            public void onLoadMore() {
                DelayedRunner.postDelayed(() -> {
                    queryRecyclerView.completeRefresh();
                    // page is advanced before the request, so showQueryResult sees a page above 1
                    // and appends the new results.
                    ++page;
                    presenter.searchCourses(page, searchEditText.getText().toString());
                }, 100L);
            }
        });

        // History is requested once at start so the screen opens on past searches.
        presenter.loadHistory();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancle:
                finish();
                break;
            case R.id.search_clear_text:
                // Emptying the field triggers the watcher, which reloads history and hides this
                // button.
                searchEditText.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initTitleBar();
        initViews();
        initData();
        initAdapters();
    }

    @Override
    public void showHistory(List<HistoryItemBean> list) {
        queryRecyclerView.setVisibility(View.GONE);
        historyRecyclerView.setVisibility(View.VISIBLE);

        // The incoming entries are copied into historyList, which the adapter already holds, so
        // setData only redraws every row.
        historyList.clear();
        historyList.addAll(list);
        historyAdapter.setData(historyList);
    }

    @Override
    public void showQueryResult(List<ClassifyItemBean.CourseListBean> list) {
        queryRecyclerView.setVisibility(View.VISIBLE);
        historyRecyclerView.setVisibility(View.GONE);
        showLoading(false);
        // Example: page 1 with 20 courses replaces the list with those 20; page 2 with 20 more
        // appends them to give 40.
        if (null != list && list.size() > 0) {
            if (null == queryList) {
                queryList = new ArrayList<>();
            }
            if (queryList.size() > 0 && page == 1) {
                queryList.clear();
            }

            queryList.addAll(list);

            classifyAdapter.setCourseList(queryList);
            classifyAdapter.notifyDataSetChanged();
            queryRecyclerView.setLoadMoreViewVisible(false);
        } else {
            // An empty or null answer clears the list only on page 1; on later pages the results
            // already shown stay as they are.
            if (1 == page) {
                queryList.clear();
                classifyAdapter.setCourseList(queryList);
                classifyAdapter.notifyDataSetChanged();
                queryRecyclerView.setLoadMoreViewVisible(false);
            }
        }
    }

    @Override
    public SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    /**
     * Launches the screen, passing along any extras in bundle; a null bundle starts it with none.
     */
    public static void start(Context context, Bundle bundle) {
        Intent starter = new Intent(context, SearchActivity.class);
        if (null != bundle) {
            starter.putExtras(bundle);
        }
        context.startActivity(starter);
    }

    @Override
    public void removeHistoryItem(int searchId) {
        // The row's position now, which an earlier removal may have moved.
        for (int index = 0; index < historyList.size(); index++) {
            // The first entry with a matching searchId is removed; if none matches, nothing
            // changes.
            if (historyList.get(index).getSearchId() == searchId) {
                historyAdapter.removeItem(index);
                return;
            }
        }
    }
}
