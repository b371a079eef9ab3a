/*
 * Binds a list of courses to rows built from one layout. For each row, onBindViewHolder fills the
 * cover, live badge, title, teacher, learner count, lesson count and price from the course. It
 * then chooses between a play icon and a live status text by the course's live status. Clicks are
 * passed on: the play icon reports onItemClick and the whole row reports onItemButtonClick to the
 * listener set through setItemClickListener, each with the course stored in the clicked view's
 * tag.
 */
package com.zalvolio.college.module.classify;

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
import com.zalvolio.college.model.ClassifyItemBean;

import java.util.List;

/**
 * Description    :  分类列表的adapter
 */
public class ClassifyItemAdapter extends RecyclerView.Adapter<ClassifyItemAdapter.ViewHolder> {

    /**
     * The interface Item click listener.
     */
    public interface ItemClickListener {
        /**
         * On play icon click.
         *
         * @param view the view
         * @param data the course
         */
        void onItemClick(View view, ClassifyItemBean.CourseListBean data);

        /**
         * On item button click.
         *
         * @param view the view
         * @param data the data
         */
        void onItemButtonClick(View view, ClassifyItemBean.CourseListBean data);
    }

    /**
     * The type View holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The Cover image.
         */
        // 封面图
        public ImageView coverImage = null;
        /**
         * The Play icon.
         */
        // 是否带有播放图标
        public ImageView playIcon = null;
        /**
         * The Name text.
         */
        public TextView nameText = null;
        /**
         * The Author text.
         */
        public TextView authorText = null;
        /**
         * The Count text.
         */
        public TextView countText = null;

        /**
         * The Class count text.
         */
        public TextView classCountText = null;
        /**
         * The Pay text.
         */
        public TextView payText = null;
        /**
         * The Free text.
         */
        public TextView freeText = null;
        /**
         * The Play status text.
         */
        public TextView playStatusText = null;

        /**
         * itemLayout is the row area whose click reports onItemButtonClick.
         */
        private RelativeLayout itemLayout = null;
        private RelativeLayout playLayout = null;

        /**
         * The Title text.
         */
// 标题
        public TextView titleText = null;
        /**
         * The Subtitle text.
         */
// 副标题
        public TextView subtitleText = null;

        /**
         * The Course.
         */
// 数据
        public ClassifyItemBean.CourseListBean course = null;

        /**
         * Live badge; its image and visibility are set on every bind from the live status.
         */
        public ImageView liveStatusImage;

        /**
         * Instantiates a new View holder.
         *
         * @param itemView the item view
         * @param viewType the view type
         */
        public ViewHolder(View itemView, int viewType) {
            // viewType is ignored: every holder comes from the same layout and finds its views by
            // id.
            super(itemView);
            itemLayout = itemView.findViewById(R.id.id_item_course);
            coverImage = itemView.findViewById(R.id.id_course_icon);
            liveStatusImage=itemView.findViewById(R.id.st_img);
            nameText = itemView.findViewById(R.id.id_course_name);
            authorText = itemView.findViewById(R.id.id_course_author);
            countText = itemView.findViewById(R.id.id_course_count);
            classCountText = itemView.
                    findViewById(R.id.id_course_class_count);
            payText = itemView.findViewById(R.id.id_course_pay);
            freeText = itemView.findViewById(R.id.id_course_pay_free);
            playIcon = itemView.findViewById(R.id.id_course_play_icon);
            playLayout = itemView.findViewById(R.id.id_course_play_view);
            playStatusText = itemView.findViewById(R.id.play_status);
        }
    }

    /**
     * Null until set; each click handler checks it, so clicks are dropped while it is null.
     */
    private ItemClickListener itemClickListener = null;
    private Context context;
    private List<ClassifyItemBean.CourseListBean> courseList;


    /**
     * Instantiates a new Classify item adapter.
     *
     * @param context    the context
     * @param courseList the course list
     */
    public ClassifyItemAdapter(Context context, List<ClassifyItemBean.CourseListBean> courseList) {
        this.context = context;
        this.courseList = courseList;
    }

    /**
     * Replaces the course list of the adapter
     *
     * @param newCourseList the new data item list
     */
    public void setCourseList(List<ClassifyItemBean.CourseListBean> newCourseList) {
        // Only the reference is swapped, so the caller must notify the adapter for rows to redraw;
        // null makes the count 0.
        this.courseList = newCourseList;
    }

    @Override
    public int getItemCount() {
        if (courseList != null) {
            return courseList.size();
        } else {
            return 0;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every view's state is set again on each bind, since a reused holder keeps what the
        // previous bind left.
        holder.course = courseList.get(position);
        holder.liveStatusImage.setVisibility(View.INVISIBLE);
        ImageLoader.with(this.context).load(holder.course.getCourseImages()).
                centerCrop().placeholder(R.drawable.default_img).
                into(holder.coverImage);
        // Status 1 shows the live icon, 2 the not-live icon, and any other value hides the badge
        // with GONE so it takes no space.
        if(holder.course.getLiveStatus()==1){
            ImageLoader.with(this.context).load(R.drawable.ic_c_living)
                    .centerCrop().into(holder.liveStatusImage);
            holder.liveStatusImage.setVisibility(View.VISIBLE);
        }else if(holder.course.getLiveStatus()==2){
            ImageLoader.with(this.context).load(R.drawable.ic_c_notliving)
                    .centerCrop().into(holder.liveStatusImage);
            holder.liveStatusImage.setVisibility(View.VISIBLE);
        }else{
            holder.liveStatusImage.setVisibility(View.GONE);
        }
        holder.nameText.setText(holder.course.getCourseTitle());
        // A teacher named X with title Y reads "X | Y"; an empty title leaves just the name.
        holder.authorText.setText(holder.course.getTeacherName()+(StringUtils.
                isEmpty(holder.course.getTeacherTitle()) ? "" : (" | " + holder.course.getTeacherTitle())));
        holder.countText.setText(holder.course.getPeopleOfPlay() + "人学习过");
        // With 12 lessons and price "99" the text reads "12讲 / 99元"; one lesson or fewer hides it
        // as INVISIBLE, which keeps its space.
        if (holder.course.getCourseNumber() > 1) {
            // 多期课程
            holder.classCountText.setVisibility(View.VISIBLE);
            holder.classCountText.setText(holder.course.getCourseNumber() + "讲 / " +
                    holder.course.getCoursePrice() + "元");
        } else {
            holder.classCountText.setText("");
            holder.classCountText.setVisibility(View.INVISIBLE);
        }
        // An empty price shows the free label.
        if (!StringUtils.isEmpty(holder.course.getCoursePrice())) {
            // The price must be numeric text, since Double.parseDouble throws
            // NumberFormatException otherwise; "0" or "0.00" count as free, and "19.9" shows
            // "19.9元".
            if (Double.parseDouble(holder.course.getCoursePrice()) > 0) {
                holder.freeText.setVisibility(View.GONE);
                holder.payText.setVisibility(View.VISIBLE);
                holder.payText.setText(holder.course.getCoursePrice() + "元");
                holder.payText.setTextColor(this.context.getResources().
                        getColor(R.color.product_courses_pay_color));

            } else {
                holder.freeText.setVisibility(View.VISIBLE);
                holder.payText.setVisibility(View.GONE);
            }
        } else {
            holder.freeText.setVisibility(View.VISIBLE);
            holder.payText.setVisibility(View.GONE);
        }

        // 设置播放按钮状态
        holder.playIcon.setTag(holder.course);
        // The course travels in the view's tag, so the click hands over the course bound to this
        // view at click time.
        holder.playIcon.setOnClickListener(v -> {
            ClassifyItemBean.CourseListBean course = (ClassifyItemBean.CourseListBean)v.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, course);
            }
        });

        // Any status below 3, such as 0, 2 or a negative, takes this branch; except for 1, the
        // text is startAt followed by 开播.
        if (holder.course.getLiveStatus() < 3) {
            // 直播中或未开播，显示直播状态
            holder.playIcon.setVisibility(View.GONE);
            holder.playStatusText.setVisibility(View.VISIBLE);
            holder.playStatusText.setText(
                    (holder.course.getLiveStatus() == 1) ?
                    "正在直播" : holder.course.getStartAt() + "开播");
        } else if (holder.course.getLiveStatus() == 3) {
            // 已经结束的情况，显示直播结束
            holder.playIcon.setVisibility(View.GONE);
            holder.playStatusText.setVisibility(View.VISIBLE);
            holder.playStatusText.setText("直播结束");
        } else {

            // Any status above 3 shows the play icon instead; its tag and listener are set again
            // with the same course and handler as above.
            holder.playStatusText.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.playIcon.setTag(holder.course);
            holder.playIcon.setOnClickListener(v -> {
                ClassifyItemBean.CourseListBean course = (ClassifyItemBean.CourseListBean)v.getTag();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, course);
                }
            });
        }
        // The row click sends the course to onItemButtonClick, while the play icon uses
        // onItemClick.
        holder.itemLayout.setTag(holder.course);
        holder.itemLayout.setOnClickListener(v -> {
            ClassifyItemBean.CourseListBean course = (ClassifyItemBean.CourseListBean)v.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemButtonClick(v, course);
            }
        });
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attach false gives the row the RecyclerView's layout
        // params and leaves attaching to the RecyclerView.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_classify_item, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the row at the same
        // position.
        return position;
    }

    /**
     * Gets item click listener.
     *
     * @return the item click listener
     */
    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * Sets item click listener.
     *
     * @param itemClickListener the item click listener
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
