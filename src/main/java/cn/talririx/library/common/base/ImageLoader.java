/*
 * Thin wrappers over Glide.with. with and withContext make the same call, and withActivity ties
 * the requests to the activity's lifecycle.
 */
package cn.talririx.library.common.base;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * 图片加载：Glide
 */
public class ImageLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager withActivity(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager withContext(Context context) {
        return Glide.with(context);
    }
}
