/*
 * Passes one file download's events to its row: progress becomes percent text, and completion
 * reruns the row check.
 */
package com.zalvolio.college.module.discover.detail;

import download.DownloadListener2;

class DownloadProgressCallback implements DownloadListener2 {
    final DownloadStartListener listener;

    DownloadProgressCallback(DownloadStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(float progress) {
        // The float is printed as it is, so 42.5 shows as "42.5%".
        listener.progressText.setText(progress + "%");
    }

    @Override
    public void onSuccess(String localPath) {
        // Reruns the check for the same row and file, so the row is redrawn from the downloader's
        // state, where a completed file gets the open icon.
        listener.runnable.activity.runDownloadCheck(listener.runnable.courseView, listener.runnable.resFile);
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onPrepare() {
    }
}
