/*
 * Starts downloading one material when its download icon is tapped, and reaches the activity and
 * row through the DownloadStatusRunnable that created it.
 */
package com.zalvolio.college.module.discover.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import download.FileDownloader;

class DownloadStartListener implements View.OnClickListener {
    final DownloadStatusRunnable runnable;
    final TextView progressText;
    final ImageView opImage;

    DownloadStartListener(DownloadStatusRunnable runnable, TextView progressText, ImageView opImage) {
        this.runnable = runnable;
        this.progressText = progressText;
        this.opImage = opImage;
    }

    @Override
    public void onClick(View v) {
        // Shows 0% and hides the icon at once. The callback holds this listener so progress
        // reaches the same text view, and the poll started after start() also redraws the row from
        // the downloader's stored state every second.
        FileDownloader fileDownloader = new FileDownloader(runnable.activity, runnable.resFile.getDownloadLink());
        progressText.setText("0%");
        opImage.setVisibility(View.GONE);
        fileDownloader.setListener(new DownloadProgressCallback(DownloadStartListener.this));
        fileDownloader.start();
        runnable.activity.postDownloadCheck(runnable.courseView, runnable.resFile);
    }
}
