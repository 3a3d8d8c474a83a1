/*
 * Reads the current display's pixel width and height through one shared instance that reuses a
 * single DisplayMetrics object and refills it on every call, so values reflect the display when
 * asked.
 */
package com.calnemex.rh.zhijianapplication.cs.b;

import android.app.Activity;
import android.util.DisplayMetrics;

public class PhoneWindowManagerUtils {
    private static PhoneWindowManagerUtils phoneWindowManagerUtils;
    private DisplayMetrics dm;
    private static Activity context;

    private PhoneWindowManagerUtils(Activity context1) {
        context = context1;
    }

    public static PhoneWindowManagerUtils getInstance(Activity context1) {
        // The static Activity is replaced on every call, even when the instance already exists, so
        // metrics come from the latest caller.
        context = context1;
        if (phoneWindowManagerUtils == null) {
            phoneWindowManagerUtils = new PhoneWindowManagerUtils(context1);
        }
        return phoneWindowManagerUtils;
    }

    public DisplayMetrics getWindow() {
        if (dm == null) {
            dm = new DisplayMetrics();
        }
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public int getWindowWidth() {
        return getWindow().widthPixels;
    }

    public int getWindowHeight() {
        return getWindow().heightPixels;
    }
}
