package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for LoadingMoreFooter of com.jcodecraeer:xrecyclerview, which no registry here serves;
 * only the members the app and {@link XRecyclerView} call. The last item of an XRecyclerView's
 * list: a spinner and a TextView showing the loading hint while more data is loading, the no-more
 * hint once the list has all its data, and hidden otherwise.
 */
public class LoadingMoreFooter extends LinearLayout {
    static final int STATE_LOADING = 0;
    static final int STATE_COMPLETE = 1;
    static final int STATE_NOMORE = 2;
    /**
     * The system's indeterminate spinner: the one progress style this stand-in draws. Any other
     * style leaves the footer without a spinner.
     */
    private static final int STYLE_SYS_PROGRESS = 0;

    private final ProgressBar progressBar;
    private final TextView textView;
    private String loadingHint = "";
    private String noMoreHint = "";
    private boolean progressShown = true;
    private int state = STATE_COMPLETE;

    public LoadingMoreFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        addView(textView);
        setState(STATE_COMPLETE);
    }

    void setProgressStyle(int style) {
        // In this stub every style but the system one hides the spinner, while the library draws
        // an animated indicator for its other styles.
        progressShown = style == STYLE_SYS_PROGRESS;
        setState(state);
    }

    public void setLoadingHint(String hint) {
        loadingHint = hint;
        setState(state);
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
        setState(state);
    }

    void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_LOADING:
                progressBar.setVisibility(progressShown ? VISIBLE : GONE);
                textView.setText(loadingHint);
                setVisibility(VISIBLE);
                break;
            case STATE_NOMORE:
                progressBar.setVisibility(GONE);
                textView.setText(noMoreHint);
                setVisibility(VISIBLE);
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }
}
