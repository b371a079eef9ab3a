/*
 * Redraws one material row from the downloader's state for its link. Three checks run in order and
 * the later ones win. Not downloading sets the download icon; a completed file replaces it with
 * the open icon; a non-negative progress hides the icon, shows the percent and schedules the next
 * run in one second. A negative progress ends polling for this row.
 */
package com.zalvolio.college.module.discover.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolio.college.R;
import com.zalvolio.college.model.CourseDetailBean;

import download.FileDownloader;

class DownloadStatusRunnable implements Runnable {
    final CourseDetailActivity activity;
    final View courseView;
    final CourseDetailBean.CourseResFile resFile;

    DownloadStatusRunnable(CourseDetailActivity activity, View courseView, CourseDetailBean.CourseResFile resFile) {
        this.activity = activity;
        this.courseView = courseView;
        this.resFile = resFile;
    }

    @Override
    public void run() {
        TextView opText = courseView.findViewById(R.id.op);
        ImageView opImage = courseView.findViewById(R.id.op_img);
        // A new click listener is set on each pass, so the icon always acts on the current row and
        // file.
        if (!FileDownloader.isDownloading(activity, resFile.getDownloadLink())) {
            opImage.setImageResource(R.drawable.ic_ac_download);
            opImage.setVisibility(View.VISIBLE);
            opText.setText("");
            opImage.setOnClickListener(new DownloadStartListener(DownloadStatusRunnable.this, opText, opImage));

        }
        // A completed file that is not downloading passes both checks; this block runs second, so
        // the open icon wins.
        if (FileDownloader.isDownloadComplete(activity, resFile.getDownloadLink())) {
            opImage.setImageResource(R.drawable.ic_ac_open_folder);
            opImage.setVisibility(View.VISIBLE);
            opText.setText("");
            opImage.setOnClickListener(new OpenFileClickListener(DownloadStatusRunnable.this));
        }
        int progress = FileDownloader.getDownloadProgress(activity, resFile.getDownloadLink());
        // e.g. progress 30 shows "30%" and schedules another check; polling goes on until the
        // value is negative or the activity closes.
        if (progress >= 0) {
            opImage.setVisibility(View.GONE);
            opText.setText(progress + "%");
            activity.postDownloadCheck(courseView, resFile);
        }
    }
}
