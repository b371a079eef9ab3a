/*
 * Binds plan courses to swipeable rows that show the cover, title, teacher, progress and price.
 * Taps on the play icon, on the row and on the delete text revealed by swiping all go to a single
 * OnCourseItemListener. Each clickable view carries its row's course as a tag, and the click
 * lambdas read the course back from the tapped view. Swipe state is shared with SwipeItemAdapter
 * through openItems and resetAll.
 */
package com.zalvolio.college.module.plan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.talririx.library.common.base.ImageLoader;
import cn.talririx.library.tool.tool.StringUtils;

import com.zalvolio.college.R;
import com.zalvolio.college.model.PlanCourseBean;
import com.zalvolio.college.module.baseadapter.SwipeItemAdapter;
import com.zalvolio.college.view.SwipeItemLayout;

import java.util.List;

import logging.AppLog;

/**
 * 课程列表项适配器
 */
public class PlanCourseAdapter extends SwipeItemAdapter<PlanCourseAdapter.CourseViewHolder> {

    /**
     * 需要显示的课程列表
     */
    private List<PlanCourseBean> courses = null;

    /**
     * 上下文
     */
    private Context context = null;

    // 点击事件
    private OnCourseItemListener itemClickListener = null;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any courses are given.
        return courses != null ? courses.size() : 0;
    }

    /**
     * Only swaps the list reference; the rows change when the caller triggers a refresh or a
     * rebind.
     */
    public void setCourses(List<PlanCourseBean> courses) {
        this.courses = courses;
    }

    public PlanCourseAdapter(Context context, List<PlanCourseBean> courses) {
        this.context = context;
        this.courses = courses;
    }

    /**
     * 课程选项回调接口
     */
    public interface OnCourseItemListener {
        /**
         * 播放视频点击事件
         */
        void onPlayClick(View view, PlanCourseBean course);

        /**
         * 删除按钮点击
         */
        void onDeleteClick(View view, PlanCourseBean course);

        /**
         * 课程项点击
         */
        void onItemClick(View view, PlanCourseBean course);
    }

    /**
     * 课程选项类
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder {

        /**
         * 课程封面
         */
        public ImageView coverImage = null;

        /**
         * 视频课标志
         */
        public ImageView playIcon = null;

        /**
         * 课程名称
         */
        public TextView nameText = null;

        /**
         * 演讲者
         */
        public TextView authorText = null;

        /**
         * 课程学习进度
         */
        public TextView progressText = null;

        /**
         * 课程课节
         */
        public TextView classCountText = null;

        /**
         * 价格
         */
        public TextView payText = null;

        /**
         * 是否免费
         */
        public TextView freeText = null;

        /**
         * 删除
         */
        public TextView deleteText = null;

        /**
         * 课程项
         */
        private RelativeLayout itemLayout = null;

        /**
         * 视频控件
         */
        private RelativeLayout playView = null;

        /**
         * 课程数据
         */
        public PlanCourseBean course = null;

        /**
         * 滑动布局
         */
        public SwipeItemLayout swipeLayout;


        public CourseViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.id_swipe_item_course);
            deleteText = itemView.findViewById(R.id.tv_item_delete);
            itemLayout = itemView.findViewById(R.id.id_item_course);
            coverImage = itemView.findViewById(R.id.id_course_icon);
            nameText = itemView.findViewById(R.id.id_course_name);
            authorText = itemView.findViewById(R.id.id_course_author);
            progressText = itemView.findViewById(R.id.id_course_progress);
            classCountText = itemView.findViewById(R.id.id_course_class_count);
            payText = itemView.findViewById(R.id.id_course_pay);
            freeText = itemView.findViewById(R.id.id_course_pay_free);
            playIcon = itemView.findViewById(R.id.id_course_play_icon);
            playView = itemView.findViewById(R.id.id_course_play_view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }

    @Override
    @NonNull
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppLog.debug("PlanCourseAdapter", "onCreateViewHolder====>" + viewType);
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_swipe_course_plan, parent, false);
        return new CourseViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseViewHolder holder, int position) {
        // courses is non-null here because getItemCount returns 0 for a null list, so no bind
        // happens.
        holder.course = courses.get(position);
        ImageLoader.with(context).load(holder.course.getCourseImages()).centerCrop().placeholder(R.drawable.default_img).into(holder.coverImage);
        holder.nameText.setText(holder.course.getCourseTitle());

        // 作者名
        holder.authorText.setText(holder.course.getTeacherName() + (StringUtils.isEmpty(holder.course.getTeacherTitle()) ? "" : " | " + holder.course.getTeacherTitle()));

        // 学习进度
        holder.progressText.setText("学习进度：" + holder.course.getLearningProgress());// 课程学习进度
        // An empty price, or one that parses to 0 or less, shows the free label. "0.00" counts as
        // free, "19.9" shows as "19.9元", and a non-numeric price throws NumberFormatException.
        // "NaN" also counts as free because the check is written as not greater than 0.
        if (StringUtils.isEmpty(holder.course.getCoursePrice()) || !(Double.parseDouble(holder.course.getCoursePrice()) > 0.0)) {
            holder.freeText.setVisibility(View.VISIBLE);
            holder.payText.setVisibility(View.GONE);
            holder.payText.setText("免费");
            holder.payText.setTextColor(context.getResources().getColor(R.color.product_courses_pay_zero_color));
        } else {
            holder.freeText.setVisibility(View.GONE);
            holder.payText.setVisibility(View.VISIBLE);
            holder.payText.setText(holder.course.getCoursePrice() + "元");
            holder.payText.setTextColor(context.getResources().getColor(R.color.product_courses_pay_color));
        }

        // 设置数据
        holder.playView.setTag(holder.course);
        // The click lambda reads the course from the tag instead of capturing it, so a tap always
        // reports the course last bound to that view.
        holder.playIcon.setTag(holder.course);
        // 播放点击
        holder.playIcon.setOnClickListener(view -> {
            PlanCourseBean course = (PlanCourseBean) view.getTag();
            if (itemClickListener != null) {
                itemClickListener.onPlayClick(view, course);
            }
        });

        // 设置数据
        holder.itemLayout.setTag(holder.course);
        // 单击事件
        holder.itemLayout.setOnClickListener(view -> {
            PlanCourseBean course = (PlanCourseBean) view.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, course);
            }
        });

        // 滑动布局
        holder.swipeLayout.setDelegate(new SwipeItemLayout.SwipeDelegate() {
            @Override
            public void onStartOpen(SwipeItemLayout swipeItemLayout) {
                // resetAll runs both when a row starts opening and when it has opened, before the
                // opened row is added to openItems.
                resetAll();
            }

            @Override
            public void onClosed(SwipeItemLayout swipeItemLayout) {
                // A closed row is dropped from openItems, so the collection only holds rows that
                // are open.
                openItems.remove(swipeItemLayout);
            }

            @Override
            public void onOpened(SwipeItemLayout swipeItemLayout) {
                resetAll();
                // Stores the position captured at bind time on the opened row. A new delegate
                // replaces this one on each bind, so the stored position comes from the latest
                // bind.
                swipeItemLayout.setTag(position);
                openItems.add(swipeItemLayout);
            }
        });


        // 设置数据
        holder.deleteText.setTag(holder.course);
        // 删除点击
        holder.deleteText.setOnClickListener(view -> {
            // Deletion is left to the listener; the adapter neither changes courses nor refreshes
            // rows here.
            PlanCourseBean course = (PlanCourseBean) view.getTag();
            if (itemClickListener != null) {
                itemClickListener.onDeleteClick(view, course);
            }
        });
    }

    public OnCourseItemListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnCourseItemListener itemClickListener) {
        // Can be set or replaced at any time, because every click lambda reads the field when the
        // tap happens rather than at bind time.
        this.itemClickListener = itemClickListener;
    }
}
