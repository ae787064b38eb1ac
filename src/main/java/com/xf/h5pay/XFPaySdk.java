/*
 * Static entry points for the SDK. init starts the endpoint check chain and stores the
 * orientation. It then fills any empty APPID, APPKEY and PACKAGEID from the app's manifest
 * meta-data and shows a toast for the first one still empty. sdkPay drops any call made within 2
 * seconds of the last accepted one and hands the rest to XFPayDirector. The PAY_ codes are the
 * result values that OnXFPayFinish passes to the callback.
 */
package com.xf.h5pay;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.xf.h5pay.bean.XFPayBean;

public class XFPaySdk {

    public static final int PAY_DEFAULT = 0;
    public static final int PAY_SUCCESS = 1000;
    public static final int PAY_FAILED = 1001;
    public static final int PAY_CANCEL = 1002;

    private static long lastClickTime;

    /**
     * 初始化
     *
     * @param activity    传入的上下文
     * @param orientation 方向
     */
    public static void init(Activity activity, boolean orientation) {


        Constant.HttpCheck(activity);


        Constant.ORIENTATION = orientation;
        try {
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // No meta-data, or a key that it lacks, leaves the value empty for the check below.
            Bundle metaData = applicationInfo.metaData != null ? applicationInfo.metaData : new Bundle();
            if (TextUtils.isEmpty(Constant.APPID) && metaData.containsKey("APPID")) {
                // The id is read as an int and turned into text, so meta-data APPID 1234 becomes
                // "1234". Without the containsKey guard, a missing key would give getInt's default
                // and store "0".
                Constant.APPID = "" + metaData.getInt("APPID");
            }
            if (TextUtils.isEmpty(Constant.APPKEY)) {
                // There is no containsKey guard here. A missing key gives null, which
                // TextUtils.isEmpty treats as empty in the check below.
                Constant.APPKEY = metaData.getString("APPKEY");

            }
            if (TextUtils.isEmpty(Constant.PACKAGEID) && metaData.containsKey("PACKAGEID")) {
                Constant.PACKAGEID = "" + metaData.getInt("PACKAGEID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(Constant.APPID)) {
            Toast.makeText(activity, "APPID错误", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(Constant.APPKEY)) {
            Toast.makeText(activity, "APPKEY错误", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(Constant.PACKAGEID)) {
            Toast.makeText(activity, "PACKAGEID错误", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 判断是否2秒内重复点击
     *
     * @return 是否2秒内重复点击
     */
    public static boolean isFastClick() {
        synchronized (XFPaySdk.class) {
            long time = System.currentTimeMillis();
            // lastClickTime moves only on an accepted call, and it starts at 0, so the first call
            // always passes. Calls at 0, 1500 and 2100 ms return false, true and false.
            if (time - lastClickTime < 2000) {
                return true;
            }
            lastClickTime = time;
            return false;
        }
    }


    /**
     * 开始支付
     *
     * @param activity  传入的上下文
     * @param payObject XF支付Bean
     * @param callback  支付结果回调
     */
    public static void sdkPay(final Activity activity, XFPayBean payObject, IXFPayCallback callback) {
        Log.i("xjb666", "1111111");
        // A rejected call returns without any callback.
        if (isFastClick()) {
            return;
        }

        Log.i("xjb666", "2222222222");
        XFPayDirector.getInstance().initPaymentSdk(activity, payObject, callback);

    }

}
