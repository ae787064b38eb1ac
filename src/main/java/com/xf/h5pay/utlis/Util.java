package com.xf.h5pay.utlis;

import android.content.Context;

import com.xf.config.RemoteConfig;

public class Util {

    /**
     * 解出加密保存的地址，失败时为null
     */
    public static String getUrl(String rawData) {
        return RemoteConfig.decrypt(rawData);
    }

    /**
     * 接入应用的包名
     */
    public static String GetAppInfo(Context context) {
        return context.getPackageName();
    }
}
