/*
 * Helpers shared by the SDK: opening sealed addresses through RemoteConfig, giving the host
 * package name, and holding one Volley request queue for the whole process.
 */
package com.xf.h5pay.utlis;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.xf.config.RemoteConfig;

public class Util {

    private static RequestQueue sRequestQueue;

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

    /**
     * 所有请求共用的队列，首次使用时创建，其线程随进程存在
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // The queue is created on the first call with that call's context and reused afterwards,
        // so later contexts are ignored; synchronized keeps two threads from building two queues.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context);
        }
        return sRequestQueue;
    }
}
