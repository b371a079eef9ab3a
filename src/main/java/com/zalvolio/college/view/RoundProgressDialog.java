/*
 * Shows a non-cancelable dialog around a round numeric progress bar, which either advances on its
 * own timer or takes explicit values.
 */
package com.zalvolio.college.view;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zalvolio.college.R;
import com.zalvolio.college.view.progress.RoundProgressBarWidthNumber;

public class RoundProgressDialog extends Dialog {
    private RoundProgressBarWidthNumber progressBar = null;

    public RoundProgressDialog(@NonNull Context context) {
        super(context, R.style.theme_dialog);
        setupDialog();
    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.id_progress_round);
    }
    protected void setupDialog() {
        setContentView(R.layout.common_progress_round_view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initProgressBar();
    }
    public void showDialog(){
        show();
    }
    /**
     * Adds 3 every second by re-posting itself on the bar, and stops once getProgress reports 100
     * or more; from 0 this takes 34 ticks, the last one setting 102.
     */
    Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (progressBar!=null){
                if (progressBar.getProgress()<100){
                    progressBar.setProgress(progressBar.getProgress()+3);
                    progressBar.postDelayed(progressTask,1000);
                }
            }

        }
    };
    public void startProgress(){
        progressBar.post(progressTask);
    }
    /**
     * Values above 100 are capped at 100; negative values pass through unchanged.
     */
    public void updateProgress(int progress){
        if (progress>=100){
            progress=100;
        }
        this.progressBar.setProgress(progress);
    }
    /**
     * cancel() runs any cancel listener before the dialog closes.
     */
    public void dismissDialog() {
        cancel();
    }
}
