/*
 * Shows a learning plan made of a progress summary and a paged list of plan courses, with a
 * presenter doing the loading and calling back into this fragment. On resume, the fragment either
 * asks the presenter to merge (when a token exists and AppHelper.foreground is false) or clears
 * the list and requests progress. Each progress result updates the header, then advances
 * currentPage and requests that course page. showCourses appends the page to the shared courseList
 * and builds or refreshes the adapter. Pull-to-refresh and scroll-to-bottom both restart this
 * chain through loadProgress, guarded by the loading flag, which is reset by showError,
 * showCourses and the empty-plan branch.
 */
package com.zalvolio.college.module.plan

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.talririx.library.common.mvp.BaseMvpFragment
import cn.talririx.library.common.user.UserManager
import cn.talririx.library.tool.tool.StringUtils
import com.zalvolio.college.R
import com.zalvolio.college.app.AppHelper
import com.zalvolio.college.model.AllLearningProgressBean
import com.zalvolio.college.model.PlanCourseBean
import com.zalvolio.college.module.discover.detail.CourseDetailActivity
import com.zalvolio.college.util.CommonUtils
import com.zalvolio.college.util.HeaderProvider
import com.zalvolio.college.view.XTRecycView2
import com.zalvolio.college.view.TitleBarHelper
import com.zalvolio.college.view.progress.RoundProgressBarWidthNumber
import logging.AppLog
import org.json.JSONObject

/**
 * Receives presenter callbacks: showProgress, showCourses, showError, showMessage and
 * onMergeResult. Because those callbacks may arrive off the main thread, view work is wrapped in
 * runOnUiThread.
 */
class PlanFragmentKt : BaseMvpFragment<PlanContract.Presenter>(), View.OnClickListener, PlanContract.View2 {
    /**
     * Counts course pages requested so far. Resetting it to 0 makes the next showProgress request
     * page 1.
     */
    private var currentPage = 0
    /**
     * Taken from the progress result and compared with courseList.size to decide whether more
     * pages exist. For example, with 25 in total and 20 loaded, reaching the bottom loads again.
     */
    private var courseTotal = 0 //总课程数
    /**
     * Set true when a refresh or scroll load starts, which blocks a second request until a result
     * or error arrives.
     */
    @Volatile
    private var loading = false
    /**
     * Created lazily by findCachedView, maps a view id to its found view, and is emptied in
     * onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private var activity: Activity? = null
    private var presenter: PlanPresenter? = null
    private var rootView: View? = null
    private var recyclerView: XTRecycView2? = null
    private var toolbar: TitleBarHelper? = null
    private var emptyLayout: LinearLayout? = null
    private var topLayout: LinearLayout? = null
    private var progressText: TextView? = null
    private var countText: TextView? = null
    private var coursesTitleText: TextView? = null
    private var roundProgressBar: RoundProgressBarWidthNumber? = null
    private var adapter: PlanCourseAdapter? = null
    /**
     * The same list instance is handed to the adapter, so pages appended here are what the adapter
     * shows.
     */
    private var courseList: MutableList<PlanCourseBean> = mutableListOf()
    /**
     * Bound to the main looper so the delayed footer hide runs on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private fun setItemListener() {
        adapter!!.setItemClickListener(object : PlanCourseAdapter.OnCourseItemListener {
            override fun onPlayClick(view: View, bean: PlanCourseBean) {
                HeaderProvider.openLiveVideo(attachedActivity, "" + bean.courseId)
            }

            override fun onDeleteClick(view: View, bean: PlanCourseBean) {
                // Open items are closed before the delete request for this course id.
                adapter!!.closeAll()
                presenter!!.deleteCourses("" + bean.courseId)
            }

            override fun onItemClick(view: View, bean: PlanCourseBean) {
                // Opens the course detail screen with the course id and its image as extras.
                val intent = Intent()
                intent.setClass(attachedActivity, CourseDetailActivity::class.java)
                intent.putExtra("courseId", bean.courseId)
                intent.putExtra("courseIconUrl", bean.courseImages)
                attachedActivity.startActivity(intent)
            }
        })
    }

    private fun loadData() {
        presenter!!.loadProgress()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLog.info("PlanFragment", "onDestroyView========>")
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
        AppLog.info("PlanFragment", "onResume========>")
        val userManager = UserManager.getInstance()
        // After onMergeResult sets AppHelper.foreground to true, later resumes skip the merge. The
        // else branch resets the list and page so the progress result starts again at page 1.
        if (!StringUtils.isEmpty(userManager.getToken()) && !AppHelper.foreground) {
            presenter!!.mergeDefault()
        } else {
            courseList.clear()
            currentPage = 0
            loadData()
        }
    }

    /**
     * Marks the merge as done, then loads progress, which in turn requests the next course page.
     */
    override fun onMergeResult(data: String?) {
        AppHelper.foreground = true
        presenter!!.loadProgress()
    }

    /**
     * Treats the message as JSON and toasts its "message" field when present; parse errors are
     * only printed. Progress is reloaded after every non-empty message, such as one following a
     * delete.
     */
    override fun showMessage(message: String) {
        if (StringUtils.isEmpty(message)) {
            return
        }
        AppLog.info("PlanFragment", "==message======>$message")
        attachedActivity.runOnUiThread {
            try {
                val obj = JSONObject(message)
                if (obj.has("message")) {
                    showToast(obj.getString("message"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            presenter!!.loadProgress()
        }
    }

    private fun initToolbar(view: View) {
        // The left image and right text are configured but stay hidden; only the title is shown.
        toolbar = TitleBarHelper(getActivity(), view)
        toolbar!!.showMainChildView()
        toolbar!!.getRootView().setBackgroundColor(attachedActivity.getResources().getColor(R.color.white))
        toolbar!!.getLeftImage().setVisibility(View.GONE)
        toolbar!!.getLeftImage().setImageResource(R.drawable.ico_plan_left_title)
        toolbar!!.getTitleText().setVisibility(View.VISIBLE)
        toolbar!!.getTitleText().setText("学习计划")
        toolbar!!.getRightText().setVisibility(View.GONE)
        toolbar!!.getRightText().setText("调整计划")
        toolbar!!.getRightText().setTextColor(attachedActivity.getResources().getColor(R.color.colorTextContentSmall))
        // Uses the activity field, which initView assigns before calling initToolbar.
        CommonUtils.hideSystemUi(activity)
    }

    override fun createPresenter(): PlanContract.Presenter? {
        // The typed reference lets this class call PlanPresenter methods directly, alongside the
        // base class's presenter field.
        presenter = PlanPresenter(attachedActivity)
        return presenter
    }

    private fun initViews(view: View) {
        emptyLayout = view.findViewById<View>(R.id.id_study_plan_top_empty_layout) as LinearLayout?
        topLayout = view.findViewById<View>(R.id.id_study_plan_top_layout) as LinearLayout?
        progressText = view.findViewById<View>(R.id.id_study_plan_progress_tv) as TextView?
        countText = view.findViewById<View>(R.id.id_study_plan_count_tv) as TextView?
        roundProgressBar = view.findViewById<View>(R.id.id_study_plan_round_progress_view) as RoundProgressBarWidthNumber?
        coursesTitleText = view.findViewById<View>(R.id.id_study_plan_courses_tv_title) as TextView?
        recyclerView = view.findViewById<XTRecycView2>(R.id.id_plan_recyclerview)
        // The footer starts hidden, and the scroll listener shows it when the list reaches its
        // last item.
        recyclerView!!.setLoadMoreViewVisible(false)
        recyclerView!!.setLoadDataListener(object : XTRecycView2.LoadDataListener2 {
            override fun onRefresh() {
                // The list is cleared even while a load is running; the page reset and reload
                // happen only when no load is in flight.
                courseList.clear()
                AppLog.info("DiscoverFragment", "mRecycView setLoadDataListener===dataBeanList.clear()=====" + courseTotal + "==dataBeanList.size()-1=" + courseList.size)
                if (!loading) {
                    currentPage = 0
                    presenter!!.loadProgress()
                    loading = true
                }
            }

            // Paging is driven by the scroll listener below instead of this callback.
            override fun onLoadMore() {}
        })
        recyclerView!!.setScrollListener(object : RecyclerView.OnScrollListener() {
            var scrollFlag = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                AppLog.info("DiscoverFragment", "addScrollListener=============newState==$newState")
                val layoutManager: LinearLayoutManager? = recyclerView.getLayoutManager() as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastItem: Int = layoutManager!!.findLastVisibleItemPosition()
                    val itemCount: Int = layoutManager.getItemCount()
                    AppLog.debug("DiscoverFragment", "isNotBottom=====" + recyclerView.canScrollVertically(1))
                    // True when the last item is fully scrolled into view, e.g. with 10 items the
                    // last visible position is 9.
                    if (lastItem == itemCount - 1) {
                        this@PlanFragmentKt.recyclerView!!.setLoadMoreViewVisible(true)
                        // The next page goes through loadProgress because showProgress is what
                        // increments currentPage and requests courses.
                        if (courseList.size < courseTotal) {
                            this@PlanFragmentKt.recyclerView!!.setLoadMoreViewText("正在加载中...")
                            if (!loading) {
                                presenter!!.loadProgress()
                                loading = true
                            }
                        } else {
                            this@PlanFragmentKt.recyclerView!!.setLoadMoreViewText("已经到最后了")
                            // After 1000 ms the "end reached" footer is hidden again.
                            handler.postDelayed({ this@PlanFragmentKt.recyclerView!!.setLoadMoreViewVisible(false) }, 1000)
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * createPresenter must already have run, since presenter is dereferenced here. The activity
     * field is set first because initToolbar reads it.
     */
    override fun initView(root: View) {
        activity = attachedActivity
        presenter!!.attachView(this)
        initToolbar(root)
        initViews(root)
        initData()
    }

    /**
     * Refresh state and the loading flag are reset before the message check, so an error with an
     * empty message still unlocks further loads.
     */
    override fun showError(message: String) {
        recyclerView!!.completeRefresh()
        recyclerView!!.setLoadMoreViewVisible(false)
        loading = false
        if (StringUtils.isEmpty(message)) {
            return
        }
        AppLog.info("PlanFragment", "==message======>$message")
        attachedActivity.runOnUiThread {
            try {
                val obj = JSONObject(message)
                if (obj.has("message")) {
                    showToast(obj.getString("message"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun showProgress(data: AllLearningProgressBean?) {
        // A null result returns without clearing loading or ending the refresh.
        if (data == null) {
            return
        }
        attachedActivity.runOnUiThread {
            // The empty layout shows only when progress is "0%" and both counts are 0. The method
            // then ends the refresh and returns without requesting any courses.
            if ("0%".equals(data.learningProgerssTotal, ignoreCase = true)
                    && data.learnedCourseTotal == 0
                    && data.courseTotal == 0) {
                emptyLayout!!.setVisibility(View.VISIBLE)
                topLayout!!.setVisibility(View.GONE)
                coursesTitleText!!.setVisibility(View.GONE)
                onDataEvent(false)
                // No course page follows, so the refresh ends here.
                loading = false
                recyclerView!!.completeRefresh()
                return@runOnUiThread
            }
            courseTotal = data.courseTotal
            progressText!!.text = String.format("%s %s", "当前进度", data.learningProgerssTotal)
            countText!!.text = String.format("已学 %s 节 | 共 %s 节", data.learnedCourseTotal, data.courseTotal)
            if (data.learningProgerssTotal.endsWith("%")) {
                // Strips the trailing percent sign and parses the rest, e.g. "45%" gives 45.
                roundProgressBar!!.setProgress(data.learningProgerssTotal.substring(0, data.learningProgerssTotal.length - 1).toInt())
            }
            // Increment then request: after a reset to 0, page 1 is requested.
            ++currentPage
            presenter!!.loadCourses(currentPage)
        }
    }

    override fun showCourses(data: List<PlanCourseBean>?) {
        // These run on the calling thread before the null check, so loading is cleared even when
        // no data arrives.
        recyclerView!!.completeRefresh()
        recyclerView!!.setLoadMoreViewVisible(false)
        loading = false
        if (data == null) {
            return
        }
        attachedActivity.runOnUiThread {
            // An empty page hides the header and title but leaves already loaded courses in the
            // list.
            if (data == null || data.isEmpty()) {
                topLayout!!.setVisibility(View.GONE)
                coursesTitleText!!.setVisibility(View.GONE)
                return@runOnUiThread
            }
            emptyLayout!!.setVisibility(View.GONE)
            coursesTitleText!!.setVisibility(View.VISIBLE)
            topLayout!!.setVisibility(View.VISIBLE)
            // Appends the returned page; a refresh cleared the list before asking for page 1.
            courseList.addAll(data)
            // The first non-empty page creates the adapter, layout manager and decoration and
            // attaches the item listener. Later pages only pass the list again and redraw.
            if (adapter == null) {
                adapter = PlanCourseAdapter(attachedActivity, courseList)
                recyclerView!!.getRecyclerView().setBackground(null)
                val manager = LinearLayoutManager(attachedActivity)
                manager.setOrientation(LinearLayoutManager.VERTICAL)
                recyclerView!!.getRecyclerView().setLayoutManager(manager)
                recyclerView!!.setTopViewVisible(false)
                recyclerView!!.getRecyclerView().addItemDecoration(CustomPlanDecoration(15))
                recyclerView!!.setAdapter(adapter)
                setItemListener()
            } else {
                adapter!!.setCourses(courseList)
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onDataEvent(data: Any?) {}
    /**
     * Returns the view for an id, searching the fragment's root only on a cache miss. Returns null
     * without caching when the fragment has no view. A null lookup result is stored but searched
     * again next time, because the cache check treats null as missing.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = getView() ?: return null
            view = view.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    private fun initData() {}
    /**
     * Called from onDestroyView so cached views from a destroyed hierarchy are not reused.
     */
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Click events are received but ignored; work and data events below are ignored as well.
     */
    override fun onClick(v: View?) {}
    override fun onWorkEvent(data: Any?) {}
    override fun getLayoutId(): Int {
        return R.layout.fragment_plan
    }
}
