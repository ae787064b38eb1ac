/*
 * Holds the SDK's identity values, the base endpoint strings and the composite endpoints built
 * from them, plus a device-id helper and two input checks. Every endpoint string comes from
 * Util.getUrl. At class load the bases are set, and the static block then calls joinUrls to derive
 * the composite ones. HttpCheck runs a chain of GET requests on Volley: a success of the first
 * check leaves the defaults, and an error moves on to the next check. A success of the second or
 * third check replaces proxylogin, proxypay, proxystatistics, official and user, then rejoins, so
 * composite fields read before that point still hold the old bases.
 */
package com.xf.h5pay;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.xf.h5pay.utlis.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Constant {

    /**
     * These stay empty until XFPaySdk.init fills them from manifest meta-data, and init fills only
     * a value that is still empty.
     */
    public static String APPID = "";
    public static String APPKEY = "";
    public static String PACKAGEID = "";

    public static boolean ORIENTATION;

    public static String SDK_VERSION = "1.0.1";

    public static String proxystatistics = Util.getUrl("1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc3205ef7f0980e7ca");
    public static String proxylogin = Util.getUrl("1ffd35ba1fa8de7b357b1974133c3baff2ef5eb72aaa6a13fbb550f7c82ec556");
    public static String proxypay = Util.getUrl("1ffd35ba1fa8de7b6f3c49fac0ef23871189da953b3448a6");

    private static String proxy3sdk_xf_check = Util.getUrl("1ffd35ba1fa8de7b533124e63bed062fefdf93146880b178ae223f1f8d1144582b637e6cf0c2e54ef8f41425214851027956be4f8bfc2901");
    private static String proxy3sdk_5199_check = Util.getUrl("1ffd35ba1fa8de7b533124e63bed062ff033963ce2f2b344d155132772c0fe7887338557d4f0e92d0a3fe76910162b53d1443dbf3f28efff");
    private static String proxy3sdk_xianfenggame_check = Util.getUrl("1ffd35ba1fa8de7b533124e63bed062fdb935f0de5be7d5e93265c55f06101d1d155132772c0fe7887338557d4f0e92d0a3fe76910162b53d1443dbf3f28efff");

    public static String PAY_REQUESTORDERID;

    public static String LOGIN_SMSCODE;
    public static String LOGIN_VERIFYCODE;
    public static String LOGIN_BIND;
    public static String LOGIN_VERIFYUSERNAME;
    public static String PAY_STATUS;
    public static String PAY_CERTSAVE;
    public static String PAY_OPERATION;
    public static String official = Util.getUrl("73528e9a8b61168b260f29543548f8a5fbb550f7c82ec556");
    public static String PAY_EXISTORDER;
    public static String user = Util.getUrl("1ffd35ba1fa8de7bb7f9e8a695fb4bc4b84087e9960716f8");

    static {
        joinUrls();
    }

    /**
     * Joins the composite URLs from the current base values: at class init, and again when a
     * fallback check has replaced the bases.
     */
    private static void joinUrls() {
        // Each composite is a base plus a fixed suffix, so it stays on the old base after a base
        // changes unless joinUrls runs again.
        PAY_REQUESTORDERID = Constant.proxypay + Util.getUrl("16eed453b13abb62f3e5b42b36a6896c3a53cbd72e9bc2148fc3c87e2b9f3b9b4cf622fcd71ab231");
        LOGIN_SMSCODE = Constant.proxylogin + Util.getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b454298467a6a97e3415c");
        LOGIN_VERIFYCODE = Constant.proxylogin + Util.getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542a6ada86a64e6f5c8249213f3604c96c6");
        LOGIN_BIND = Constant.proxylogin + Util.getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542f6a349370513cedf");
        LOGIN_VERIFYUSERNAME = Constant.proxylogin + Util.getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542002f19032bcb6f4f3fcfd3f28827c9dc");
        PAY_STATUS = Constant.proxylogin + Util.getUrl("9fee8e4db66cca2b50db6ed2c224552f9a581640218624f18a009cbba51902436c2673ece2b541dc");
        PAY_CERTSAVE = Constant.proxylogin + Util.getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b45426711265ef1ad799445836e5859e71a3a");
        PAY_OPERATION = Constant.proxystatistics + Util.getUrl("ad635d480444b5b46e1573e85f86bdf7a344743823218609ba6aa53e4129baa494f8d5cd9b3b4626");
        PAY_EXISTORDER = Constant.proxypay + Util.getUrl("16eed453b13abb62f3e5b42b36a6896c2bdc6b01d4e83a92c0157220257840b9");
    }


    /**
     * Falls back to Build.SERIAL only when the telephony id is null. The result is sent as
     * deviceId with order requests.
     */
    public static String DEVICEID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();
        if (deviceid == null) {
            return Build.SERIAL;
        }
        return deviceid;
    }

    public static void HttpCheck(final Context context) {
        // The three checks run one after another on the shared request queue.
        RequestQueue requestQueue = Util.getRequestQueue(context);
        // Unlike the RemoteConfig chain, this ignores the reply body: only a Volley error, such as
        // a network failure or an HTTP error status, leads to the next check.
        StringRequest request = new StringRequest(Request.Method.GET, proxy3sdk_xf_check, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                HttpCheck5199(context);
            }
        });
        requestQueue.add(request);
    }

    private static void HttpCheck5199(final Context context) {
        RequestQueue requestQueue = Util.getRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.GET, proxy3sdk_5199_check, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // official and user are not part of joinUrls, so they are replaced here directly.
                // The other three bases feed the composite URLs rebuilt just below.
                proxylogin = Util.getUrl("1ffd35ba1fa8de7b357b1974133c3baf90a44d5bfb3df462b84087e9960716f8");
                proxypay = Util.getUrl("1ffd35ba1fa8de7b6f3c49fac0ef2387e58b2ffa2abe319bfbb550f7c82ec556");
                proxystatistics = Util.getUrl("1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc8b44b1420f00ff3b45836e5859e71a3a");
                official = Util.getUrl("73528e9a8b61168b33901e5af915588db84087e9960716f8");
                user = Util.getUrl("1ffd35ba1fa8de7b79c53b3812efe154dfb14d937f6c2367");
                joinUrls();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                HttpCheckXianfenggame(context);
            }
        });
        requestQueue.add(request);
    }

    private static void HttpCheckXianfenggame(final Context context) {
        RequestQueue requestQueue = Util.getRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.GET, proxy3sdk_xianfenggame_check, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proxylogin = Util.getUrl("1ffd35ba1fa8de7b357b1974133c3bafc2e5b8acb43a2c440ef9a8d722b28493b84087e9960716f8");
                proxypay = Util.getUrl("1ffd35ba1fa8de7b6f3c49fac0ef23877c1f241f0699b6e3a01a6cedfa89adf6fbb550f7c82ec556");
                proxystatistics = Util.getUrl("1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc25872cd86a9b5d67204594388a785bba45836e5859e71a3a");
                official = Util.getUrl("73528e9a8b61168bea4765c53e51c8630ef9a8d722b28493b84087e9960716f8");
                user = Util.getUrl("1ffd35ba1fa8de7b58a60286c448e5583bd52f82979e127ce318d218886222a0");
                joinUrls();
            }
        }, new Response.ErrorListener() {
            // An error on the last check ends the chain with whatever bases are current.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        requestQueue.add(request);
    }

    public static boolean isEmail(String email) {
        Pattern p = Pattern.compile("([a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 判断是不是手机号
     */
    public static boolean isNumeric(String str) {
        // Accepts only strings of exactly 11 characters that are all digits. "13800138000" passes,
        // while the 10-digit "1380013800" and "1380013800a" fail. str must not be null, because
        // length() is called on it.
        if (str.length() == 11) {
            Pattern p = Pattern.compile("[0-9]*");
            Matcher m = p.matcher(str);
            return m.matches();
        }
        return false;
    }
}
