/*
 * Declares both sides of the search screen's MVP pairing: the presenter takes search, history load
 * and history removal requests, and the view receives course results, the history list and which
 * entry to drop.
 */
package com.zalvolio.college.module.search;

import cn.talririx.library.common.mvp.MvpView;

import com.zalvolio.college.model.ClassifyItemBean;

import java.util.List;

public class SearchContract {

    interface View2 extends MvpView {

        // 显示列表搜索结果
        void showQueryResult(List<ClassifyItemBean.CourseListBean> list);

        // 显示历史记录
        void showHistory(List<HistoryItemBean> list);

        // 移除历史记录（按 searchId）
        void removeHistoryItem(int searchId);
    }

    interface Presenter extends cn.talririx.library.common.mvp.Presenter<View2> {

        // 请求搜索
        void searchCourses(int page, String keyword);

        // 请求历史纪录
        void loadHistory();

        // 移除历史纪录条目
        void removeHistory(int index, int id);
    }

}
