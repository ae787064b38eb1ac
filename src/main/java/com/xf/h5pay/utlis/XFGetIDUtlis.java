/*
 * Each getter passes its resource type to getIdentifier, which searches the calling context's
 * package, so the SDK's resources have to be packaged into the host app under these names.
 */
package com.xf.h5pay.utlis;

import android.content.Context;

/**
 * 按名称在应用包内查找资源id，找不到时为0
 */
public class XFGetIDUtlis {

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    private static int getResId(Context context, String name, String type) {
        // For example, getId(ctx, "xf_web") finds the id resource xf_web in the host package, or
        // 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
