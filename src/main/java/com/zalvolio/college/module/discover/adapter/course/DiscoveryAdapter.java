/*
 * Binds the course section's mixed list of IDiscoveryItem entries, and each item's type chooses
 * its row. Type 1 is a section header, type 2 is a course card backed by
 * CourseBean.CourseRecommendBean, and any other type gets a blank view. Headers show a fixed title
 * and, when the group has more entries, a "更多" button that opens AllRecommentActivity. Course
 * cards show cover, title, teacher, learner count, lesson count and price. Taps on the play icon
 * or the card go to the optional OnCourseClickListener, with the course read from the view tag.
 */
package com.zalvolio.college.module.discover.adapter.course;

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
import com.zalvolio.college.model.CourseBean;
import com.zalvolio.college.model.IDiscoveryItem;
import com.zalvolio.college.model.IDiscoveryItemImpl;
import com.zalvolio.college.module.baseadapter.IDiscoveryBaseHolder;
import com.zalvolio.college.module.discover.AllRecommentActivity;
import com.zalvolio.college.util.CommonUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 课程栏目中需要的课程列表适配器
 */
public class DiscoveryAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<? extends IDiscoveryItem> items;

    public DiscoveryAdapter(Context context, List<? extends IDiscoveryItem> items) {
        this.context = context;
        this.items = items;

        //移除开头的无效项
        removeInvalidItem();

    }

    /**
     * Checks only the first element and removes it when its type is -1. Any later -1 item stays
     * and is drawn as a blank row. The removal goes through the iterator, so it changes the
     * caller's list and needs a list that supports removal.
     */
    private void removeInvalidItem() {

        Iterator<? extends IDiscoveryItem> iterator = items.iterator();
        if (iterator.hasNext()) {
            IDiscoveryItem item = iterator.next();
            if (item.getItemType() == -1) {
                iterator.remove();
            }


        }


    }


    /**
     * Swaps in a new list and drops its leading -1 item. The caller must notify the RecyclerView
     * for the change to appear.
     */
    public void setItems(List<? extends IDiscoveryItem> items) {

        this.items = items;
        removeInvalidItem();

    }

    @Override
    public int getItemCount() {

        // A null list gives zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type serves directly as the view-type key, so onCreateViewHolder and
        // onBindViewHolder use the same numbers.
        return items.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        //item有不同的ViewType：1为标题，2为课程

        if (items.get(position).getItemType() == 1) {


            ((CourseViewHolder) holder).titleView.setText("课程推荐");
            // The more flag lives on IDiscoveryItemImpl, so a type-1 item of any other class fails
            // this cast. When the flag is false, the button becomes INVISIBLE, which keeps the
            // header's layout unchanged. The click listener is attached again on each bind.
            if (((IDiscoveryItemImpl) items.get(position)).listGroupHasMore) {
                ((CourseViewHolder) holder).moreButton.setText("更多");
                ((CourseViewHolder) holder).moreButton.setVisibility(View.VISIBLE);
                ((CourseViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns early when CommonUtils.isFastDoubleClick() is true, so that tap
                        // starts nothing.
                        if (CommonUtils.isFastDoubleClick()) {
                            return;
                        }

                        // The button's own context is used to start the screen.
                        AllRecommentActivity.start(((CourseViewHolder) holder).moreButton.getContext());
                    }
                });

            } else {
                ((CourseViewHolder) holder).moreButton.setVisibility(View.INVISIBLE);

            }

        } else if (items.get(position).getItemType() == 2) {
            ((CourseViewHolder) holder).course = (CourseBean.CourseRecommendBean) items.get(position);
            // Below, the author text is the teacher name, followed by " | " and the title only
            // when the title is non-empty. Name T with title P gives "T | P", and with no title
            // gives "T". The learner line becomes, for example, "120人学习过".
            ImageLoader.with(context).load(((CourseViewHolder) holder).course.getCourseImages()).centerCrop().placeholder(R.drawable.default_img).into(((CourseViewHolder) holder).courseIcon);

            ((CourseViewHolder) holder).courseName.setText(((CourseViewHolder) holder).course.getCourseTitle());
            ((CourseViewHolder) holder).authorName.setText(((CourseViewHolder) holder).course.getTeacherName() + (StringUtils.isEmpty(((CourseViewHolder) holder).course.getTeacherTitle()) ? "" : " | " + ((CourseViewHolder) holder).course.getTeacherTitle()));
            ((CourseViewHolder) holder).courseCount.setText(((CourseViewHolder) holder).course.getPeopleOfPlay() + "人学习过");
            // More than one lesson shows, for example, "12讲 / 99元" for 12 lessons at price "99".
            // One lesson or none clears the text and hides the view as INVISIBLE, so the card
            // keeps its layout and shows no stale count.
            if (((CourseViewHolder) holder).course.getCourseNumber() > 1) {
                ((CourseViewHolder) holder).classCount.setVisibility(View.VISIBLE);
                ((CourseViewHolder) holder).classCount.setText(((CourseViewHolder) holder).course.getCourseNumber() + "讲 / " + ((CourseViewHolder) holder).course.getCoursePrice() + "元");


            } else {
                ((CourseViewHolder) holder).classCount.setText("");
                ((CourseViewHolder) holder).classCount.setVisibility(View.INVISIBLE);
            }

            // Paid only when the price string is non-empty and parses above zero. "0" or "0.00"
            // shows the free mark, and "49.9" shows "49.9元" in the pay colour. A non-numeric price
            // makes parseDouble throw NumberFormatException. Both views are set on each bind
            // because the holder may be reused.
            if (!StringUtils.isEmpty(((CourseViewHolder) holder).course.getCoursePrice()) && Double.parseDouble(((CourseViewHolder) holder).course.getCoursePrice()) > 0.0) {
                ((CourseViewHolder) holder).freePrice.setVisibility(View.GONE);
                ((CourseViewHolder) holder).payPrice.setVisibility(View.VISIBLE);
                ((CourseViewHolder) holder).payPrice.setText(((CourseViewHolder) holder).course.getCoursePrice() + "元");
                ((CourseViewHolder) holder).payPrice.setTextColor(context.getResources().getColor(R.color.product_courses_pay_color));
            } else {
                ((CourseViewHolder) holder).freePrice.setVisibility(View.VISIBLE);
                ((CourseViewHolder) holder).payPrice.setVisibility(View.GONE);

            }

            ((CourseViewHolder) holder).playLayout.setTag(((CourseViewHolder) holder).course);
            ((CourseViewHolder) holder).playIcon.setTag(((CourseViewHolder) holder).course);
            ((CourseViewHolder) holder).playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The bean is read from the tag when tapped, so a recycled card reports the
                    // course it currently shows.
                    CourseBean.CourseRecommendBean recommendBean = (CourseBean.CourseRecommendBean) v.getTag();
                    // With no listener set, the tap is ignored.
                    if (null != clickListener) {
                        clickListener.onPlayClick(v, recommendBean);
                    }
                }
            });

            ((CourseViewHolder) holder).courseLayout.setTag(((CourseViewHolder) holder).course);
            ((CourseViewHolder) holder).courseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseBean.CourseRecommendBean recommendBean = (CourseBean.CourseRecommendBean) v.getTag();

                    if (null != clickListener) {
                        clickListener.onCourseClick(v, recommendBean);
                    }
                }
            });


        }


    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any type other than 1 or 2 gets a bare View, so creation never inflates an unknown
        // layout. Binding skips such rows.
        CourseViewHolder viewHolder = null;
        if (viewType == 1) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_header, parent, false);
            viewHolder = new CourseViewHolder(view, viewType);

        } else if (viewType == 2) {

            // Course cards here use item_discovery, while the header layout is the same
            // item_course_header used for type 1.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery, parent, false);
            viewHolder = new CourseViewHolder(view, viewType);

        } else {
            View view = new View(parent.getContext());
            viewHolder = new CourseViewHolder(view, viewType);
        }


        return viewHolder;
    }

    /**
     * 课程栏目单项
     */
    public class CourseViewHolder extends IDiscoveryBaseHolder {

        public ImageView courseIcon = null;//课程封面icon
        public ImageView playIcon = null;//播放按钮
        public TextView courseName = null;//课程名
        public TextView authorName = null;//课程作者
        public TextView courseCount = null;//学习过的人数
        public TextView classCount = null;//课程集数

        public TextView payPrice = null;//价格，对课程
        public TextView freePrice = null;//免费标识

        private RelativeLayout courseLayout = null;//课程栏目中课程项
        private RelativeLayout playLayout = null;


        public TextView titleView = null;//标题视图
        public TextView moreButton = null;//更多按钮

        public CourseBean.CourseRecommendBean course = null;//课程


        /**
         * Looks up only the views of the given type, and the other type's fields stay null.
         * Binding reaches them only after checking the item's type.
         */
        public CourseViewHolder(View itemView, int type) {
            super(itemView);

            if (type == 1) {

                titleView = itemView.findViewById(R.id.id_courses_title);
                moreButton = itemView.findViewById(R.id.id_courses_all);
            } else if (type == 2) {

                courseLayout = itemView.findViewById(R.id.id_item_course);
                courseIcon = itemView.findViewById(R.id.id_course_icon);
                courseName = itemView.findViewById(R.id.id_course_name);
                authorName = itemView.findViewById(R.id.id_course_author);
                courseCount = itemView.findViewById(R.id.id_course_count);
                classCount = itemView.findViewById(R.id.id_course_class_count);
                payPrice = itemView.findViewById(R.id.id_course_pay);
                freePrice = itemView.findViewById(R.id.id_course_pay_free);
                playIcon = itemView.findViewById(R.id.id_course_play_icon);
                playLayout = itemView.findViewById(R.id.id_course_play_view);
            }

        }
    }


    /**
     * 播放或者课程的监听接口
     */
    public interface OnCourseClickListener {
        /**
         * 课程单击
         */
        void onCourseClick(View view, CourseBean.CourseRecommendBean item);

        /**
         * 播放按钮单击
         */
        void onPlayClick(View view, CourseBean.CourseRecommendBean item);

    }


    /**
     * Read when a tap happens, so it may be set or replaced after the cards are bound.
     */
    private OnCourseClickListener clickListener = null;

    public OnCourseClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnCourseClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
