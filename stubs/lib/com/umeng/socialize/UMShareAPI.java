package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the Umeng share SDK, which is not served: one share handle per context, with the
 * two calls the web page makes. No share is ever started through it, so no result is waiting.
 */
public class UMShareAPI {

    private static final Map<Context, UMShareAPI> HANDLES = new WeakHashMap<>();

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        UMShareAPI api = HANDLES.get(context);
        if (api == null) {
            api = new UMShareAPI(context);
            HANDLES.put(context, api);
        }
        return api;
    }

    /**
     * Hands an activity result to the share flow that asked for it; none is started here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        synchronized (UMShareAPI.class) {
            HANDLES.remove(context);
        }
    }
}
