package com.ixsario.shiyi.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class AppUtils {
    //屏幕的宽和高（像素）
    public static int[] getScreenHW(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
