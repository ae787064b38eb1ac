/*
 * Passes each lookup unchanged to XFGetIDUtlis, so a name with no resource in the app package
 * gives 0 here too.
 */
package com.pelnolio.utils.tools;

import android.content.Context;

import com.xf.h5pay.utlis.XFGetIDUtlis;

/**
 * 按名称在应用包内查找资源id
 */
public class ResIdUtil {

    public static int getLayoutId(Context context, String name) {
        return XFGetIDUtlis.getLayoutId(context, name);
    }

    public static int getId(Context context, String name) {
        return XFGetIDUtlis.getId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return XFGetIDUtlis.getStyleId(context, name);
    }
}
