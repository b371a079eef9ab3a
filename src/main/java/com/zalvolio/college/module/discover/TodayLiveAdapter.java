/*
 * Lists today's live courses, one row per entry, from a list it holds. Each row shows a cover, a
 * live or not-live icon, the name, teacher, learner count, start status and price. Rows are
 * inflated from one layout. A tap on a row passes the bound bean to the listener set through
 * setItemClickListener, if one is set.
 */
package com.zalvolio.college.module.discover;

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
import com.zalvolio.college.model.TodayLiveBean;

import java.util.List;

public class TodayLiveAdapter extends RecyclerView.Adapter<TodayLiveAdapter.ViewHolder> {
    private List<TodayLiveBean> items;
    private Context context;
    private OnTodayLiveClickListener itemClickListener = null;

    public TodayLiveAdapter(Context context, List<TodayLiveBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces only the list reference; the caller must notify the adapter to redraw.
     */
    public void setItems(List<TodayLiveBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull TodayLiveAdapter.ViewHolder holder, int position) {
        // Every visibility is reset on each bind, so a rebound row does not keep the price or free
        // label of an earlier entry.
        holder.item = items.get(position);
        ImageLoader.withContext(holder.itemView.getContext())
                .load(holder.item.getLiveStatus() == 1 ? R.drawable.ic_c_living : R.drawable.ic_c_notliving)
                .fitCenter().into(holder.statusImage);
        ImageLoader.withContext(context).load(holder.item.getImg()).centerCrop().placeholder(R.drawable.default_img).into(holder.coverImage);
        holder.nameView.setText(holder.item.getCourseName());
        holder.authorView.setText(
                holder.item.getTeacherName() + (StringUtils.isEmpty(holder.item.getTeacherTitle()) ? "" : " | " + holder.item.getTeacherTitle()));
        holder.countView.setText(holder.item.getPeopleOfPlay() + "人学习过");
        holder.playStatusView.setText(holder.item.getLiveStatus() == 1 ? "正在直播" : holder.item.getStartAt() + "开播");
        holder.classCountView.setVisibility(View.VISIBLE);

        holder.payFreeView.setVisibility(View.GONE);
        holder.payView.setVisibility(View.GONE);
        holder.playIcon.setVisibility(View.GONE);
        holder.playView.setVisibility(View.VISIBLE);

        // The bean is stored as a tag, so the click handler reads the entry bound to the row at
        // click time.
        holder.playView.setTag(holder.item);
        holder.playIcon.setTag(holder.item);
        holder.itemLayout.setTag(holder.item);
        holder.itemLayout.setOnClickListener((v) -> {
            TodayLiveBean todayLive = (TodayLiveBean) v.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, todayLive);
            }
        });
        // A price above 0 shows as the number plus 元; for example, 15 becomes "15元". Otherwise
        // only the free label shows.
        if (holder.item.getCoursePrice() > 0) {
            holder.payView.setText(holder.item.getCoursePrice() + "元");
            holder.payView.setVisibility(View.VISIBLE);
        } else {
            holder.payFreeView.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_todayliveitem, parent, false);
        return new ViewHolder(view, viewType);
    }

    public OnTodayLiveClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnTodayLiveClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout = null;
        public ImageView coverImage = null;
        public ImageView playIcon = null;
        public TextView nameView = null;
        public TextView authorView = null;
        public TextView countView = null;
        public TextView classCountView = null;
        public TextView payView = null;
        public TextView payFreeView = null;
        public TextView playStatusView = null;
        private RelativeLayout playView = null;
        public TextView badgeView = null;
        public TextView subtitleView = null;
        public TodayLiveBean item = null;
        public ImageView statusImage;

        /**
         * Looks up each child view once by id, so binding needs no lookups.
         */
        public ViewHolder(View itemView, int type) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.id_item_course);
            coverImage = itemView.findViewById(R.id.id_course_icon);
            statusImage = itemView.findViewById(R.id.st_img);
            nameView = itemView.findViewById(R.id.id_course_name);
            authorView = itemView.findViewById(R.id.id_course_author);
            countView = itemView.findViewById(R.id.id_course_count);
            classCountView = itemView.findViewById(R.id.id_course_class_count);
            payView = itemView.findViewById(R.id.id_course_pay);
            payFreeView = itemView.findViewById(R.id.id_course_pay_free);
            playIcon = itemView.findViewById(R.id.id_course_play_icon);
            playView = itemView.findViewById(R.id.id_course_play_view);
            playStatusView = itemView.findViewById(R.id.play_status);
        }
    }

    public interface OnTodayLiveClickListener {
        void onItemClick(View view, TodayLiveBean item);

        void onItemAction(View view, TodayLiveBean item);
    }
}
