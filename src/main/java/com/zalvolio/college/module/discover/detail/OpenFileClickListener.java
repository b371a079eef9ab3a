/*
 * Opens a downloaded material: asks the downloader for the local path of its link and passes that
 * path to openFile.
 */
package com.zalvolio.college.module.discover.detail;

import android.view.View;

import download.FileDownloader;

class OpenFileClickListener implements View.OnClickListener {
    final DownloadStatusRunnable runnable;

    OpenFileClickListener(DownloadStatusRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        runnable.activity.openFile(FileDownloader.getLocalPath(runnable.activity, runnable.resFile.getDownloadLink()));
    }
}
