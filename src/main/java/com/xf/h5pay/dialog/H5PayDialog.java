/*
 * Shows a full-screen dialog whose WebView loads a hosted pay page built from the current
 * XFPayParams, and reports the outcome through XFPayDirector. builder() must run first, on a
 * thread with a Looper, because it creates the Handler, WebView and Dialog that show() and the
 * callbacks use. Network calls run on plain threads through sendRequestByPostWithHead, which hands
 * each body to the Handler with a code: 1 for the pay-URL config, 2 for the order-status reply, 3
 * for a fetched weixin page. H5Orderid marks the order as pending so its status is queried once,
 * whichever exit the user takes.
 */
package com.xf.h5pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.h5pay.Constant;
import com.xf.h5pay.XFPayDirector;
import com.xf.h5pay.XFPayParams;
import com.xf.h5pay.XFPaySdk;
import com.xf.h5pay.bean.PayBean;
import com.xf.h5pay.utlis.FastJsonVolleyPost;
import com.xf.h5pay.utlis.SPUtils;
import com.xf.h5pay.utlis.Util;
import com.xf.h5pay.utlis.XFGetIDUtlis;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class H5PayDialog {

    /**
     * Serves as inflater source, Dialog owner, package-manager source and startActivity target.
     * setImmersiveUi casts it to Activity, so it must be one.
     */
    private Context context;

    private Display display;

    private Dialog dialog;

    private WebView xf_web;

    private XFPayParams mXFPayParams;

    /**
     * Bound to the Looper of the thread that runs builder(). Background requests post here, so
     * parsing, finish callbacks and startActivity all run on that thread.
     */
    private Handler handler;

    /**
     * Prefix of weixin pay pages, taken from the payurls config reply. It stays empty until that
     * reply arrives, and while it is empty the matching branch in shouldOverrideUrlLoading is
     * skipped.
     */
    private String wechaturl = "";

    /**
     * Order id still awaiting a status check. It is set when the page loads and cleared by
     * whichever exit comes first (close, cancel, payresult/1 or back), so later exits send no
     * second query.
     */
    private String H5Orderid = "";

    public H5PayDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }


    /**
     * Because this is a field, each builder() call appends to what earlier calls left. One
     * builder() per instance keeps the URL to a single query.
     */
    private StringBuffer sb = new StringBuffer();


    /**
     * clearCache(true) also removes the WebView's disk cache. The null check covers calls before
     * builder(), and xf_web is always set whenever dialog is.
     */
    private void dismiss() {
        if (dialog != null) {
            xf_web.clearCache(true);
            dialog.dismiss();
        }
    }

    /**
     * Versions above HONEYCOMB and below KITKAT get View.GONE as their flags. From KITKAT on,
     * navigation and status bars are hidden in sticky immersive mode, so a swipe shows them only
     * briefly. HONEYCOMB and older are left unchanged.
     */
    protected void setImmersiveUi(Activity activity) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    public H5PayDialog builder() {
        // Read once. Every later order check and status query uses this same params object's order
        // id.
        mXFPayParams = XFPayDirector.getInstance().getXFPayParams();
        View view = LayoutInflater.from(context).inflate(
                XFGetIDUtlis.getLayoutId(context, "xf_view_dialog_h5_pay"), null);

        xf_web = view.findViewById(XFGetIDUtlis.getId(context, "xf_web"));


        WebSettings webSettings = xf_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        xf_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        xf_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.i("xjb666", "加载进度：" + newProgress);
            }
        });

        // Created before the config thread starts below, because sendRequestByPostWithHead posts
        // to it and needs it assigned.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // Each message carries the response body under the url key. Bodies are only
                    // posted after a full read, so data is not null here.
                    String data = msg.getData().getString("url");
                    if (msg.what == 1) {
                        // Only the weixin entry of the config is kept.
                        PayBean payBean = JSON.parseObject(data, PayBean.class);
                        wechaturl = payBean.getWeixin();
                    } else if (msg.what == 2) {
                        // For the status reply, "0" reports cancel and "1" reports success; any
                        // other body reports nothing.
                        if (data.equals("0")) {
                            XFPayDirector.getInstance().OnXFPayFinish(context, XFPaySdk.PAY_CANCEL);
                        } else if (data.equals("1")) {
                            XFPayDirector.getInstance().OnXFPayFinish(context, XFPaySdk.PAY_SUCCESS);
                        }
                    } else if (msg.what == 3) {
                        String urls[] = data.split("\"");
                        String weixin = "";
                        for (String url : urls) {
                            if (url.startsWith("weixin://wap/pay?")) {
                                weixin = url;
                            }
                        }
                        Intent in = new Intent();
                        in.setAction(Intent.ACTION_VIEW);
                        in.setData(Uri.parse(weixin));
                        context.startActivity(in);
                    }
                } catch (Exception e) {

                }
            }
        };

        // Fetches the pay-URL config off the calling thread. Its reply arrives as message 1 and
        // fills wechaturl.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendRequestByPostWithHead(Constant.user + "/appp/config/payurls");
            }
        }).start();

        xf_web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                String back = url.split("://")[0];
                if (back.equals("xfgamepay") && url.split("://")[1].equals("close")) {
                    // Only the first exit while the order is pending queries its status. The reply
                    // reports cancel or success through message 2.
                    if (mXFPayParams.getOrderid().equals(H5Orderid)) {
                        H5Orderid = "";
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendRequestByPostWithHead(Constant.PAY_EXISTORDER + "?appId=" + Constant.APPID + "&orderId=" + mXFPayParams.getOrderid());
                            }
                        }).start();
                        dismiss();
                    }
                    dismiss();
                    return true;
                } else if (back.equals("xfgamepay") && url.split("://")[1].equals("cancel")) {
                    if (mXFPayParams.getOrderid().equals(H5Orderid)) {
                        H5Orderid = "";
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendRequestByPostWithHead(Constant.PAY_EXISTORDER + "?appId=" + Constant.APPID + "&orderId=" + mXFPayParams.getOrderid());
                            }
                        }).start();
                        dismiss();
                    }
                    dismiss();
                    return true;
                } else if (back.equals("xfgamepay") && url.split("://")[1].equals("payresult/1")) {
                    if (mXFPayParams.getOrderid().equals(H5Orderid)) {
                        H5Orderid = "";
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendRequestByPostWithHead(Constant.PAY_EXISTORDER + "?appId=" + Constant.APPID + "&orderId=" + mXFPayParams.getOrderid());
                            }
                        }).start();
                        dismiss();
                    }
                    // Unlike close and cancel, this branch runs no dismiss once the order has
                    // already been checked, so the dialog stays open.
                    return true;
                } else if (!TextUtils.isEmpty(wechaturl) && url.startsWith(wechaturl)) {
                    // Pages under the configured weixin prefix are fetched in the background
                    // instead of loaded. The body comes back as message 3, which extracts and
                    // opens the weixin pay link.
                    if (isWeixinAvilible()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendRequestByPostWithHead(url);
                            }
                        }).start();
                    } else {
                        Toast.makeText(context, "手机没有安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    // A direct weixin pay link goes to the system as a VIEW intent only when the
                    // client package is found. Otherwise a toast is shown and the WebView stays
                    // where it is.
                    if (isWeixinAvilible()) {
                        Intent in = new Intent();
                        in.setAction(Intent.ACTION_VIEW);
                        in.setData(Uri.parse(url));
                        context.startActivity(in);
                    } else {
                        Toast.makeText(context, "手机没有安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Every other URL is loaded in this same WebView, and returning true keeps WebView
                // from also handling it itself.
                view.loadUrl(url);
                return true;
            }
        });
        // Values are appended as given, so the page receives app name, goods, amount, extern and
        // order id straight from the current params.
        sb.append("/appp?title=" + mXFPayParams.getAppName());
        sb.append("&desc=" + mXFPayParams.getGoods());
        sb.append("&price=" + mXFPayParams.getAmount());
        // backurl carries the same scheme name that the WebViewClient above intercepts.
        sb.append("&backurl=xfgamepay");
        sb.append("&payway=2");
        sb.append("&appid=" + Constant.APPID);
        sb.append("&packageid=" + Constant.PACKAGEID);
        sb.append("&deviceid=" + Constant.DEVICEID(context));
        sb.append("&body=" + mXFPayParams.getExtern());
        sb.append("&orderid=" + mXFPayParams.getOrderid());
        sb.append("&mch_app_id=com.example.xfpay" + Util.GetAppInfo(context));
        sb.append("&version=1");
        sb.append("&android=1");
        xf_web.loadUrl(Constant.user + sb.toString());
        Log.i("pay_xjb", Constant.user + sb.toString());
        // Marks this order pending. WebView callbacks arrive later on this same thread, so the
        // mark is in place before any exit is seen.
        H5Orderid = mXFPayParams.getOrderid();
        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "XfPayDialog"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // 调整dialog背景大小
        xf_web.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth(), display.getHeight()));
        // The context must be an Activity here, or the cast throws.
        setImmersiveUi((Activity) context);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts once per press: only on the first, non-repeated event, and only on
                // ACTION_UP.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (mXFPayParams.getOrderid().equals(H5Orderid)) {
                            H5Orderid = "";
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    sendRequestByPostWithHead(Constant.PAY_EXISTORDER + "?appId=" + Constant.APPID + "&orderId=" + mXFPayParams.getOrderid());
                                }
                            }).start();
                            dismiss();
                        }
                    }
                }
                // Returning false lets the Dialog's default back handling still run, including
                // when the order was already checked.
                return false;
            }
        });
        return this;

    }

    /**
     * Scans every installed package for com.tencent.mm, the package the toasts treat as the weixin
     * client. A null list counts as not installed.
     */
    public boolean isWeixinAvilible() {// 判断手机上是否安装了微信客户端
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on the calling thread, so each caller here starts it on a new thread. It sends
     * Connection, Charset and Referer headers, reads the body line by line with line breaks
     * dropped, then posts it to handler under a code chosen from the URL. On any IOException
     * nothing is posted and null is returned.
     */
    public String sendRequestByPostWithHead(final String urls) {

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", Constant.official);

        BufferedReader reader = null;
        String result = null;
        StringBuffer sbf = new StringBuffer();
        try {
            URL url = new URL(urls);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            connection.setRequestProperty("Charset", "UTF-8");
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
            // 开始获取数据
            connection.setDoOutput(true);

            OutputStreamWriter writer = new OutputStreamWriter(
                    connection.getOutputStream());
            writer.flush();
            String strRead = null;
            reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            while ((strRead = reader.readLine()) != null) {
                sbf.append(strRead);
            }
            writer.close();
            reader.close();
            result = sbf.toString();

            Message message = new Message();
            Bundle bundle = new Bundle();
            // The exact config URL gives 1, any URL under PAY_EXISTORDER gives 2, and everything
            // else, such as a fetched weixin page, gives 3.
            if (urls.equals(Constant.user + "/appp/config/payurls")) {
                bundle.putString("url", result);
                message.what = 1;
            } else if (urls.startsWith(Constant.PAY_EXISTORDER)) {
                bundle.putString("url", result);
                message.what = 2;
            } else {
                bundle.putString("url", result);
                message.what = 3;
            }

            message.setData(bundle);
            handler.sendMessage(message);
            connection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Needs builder() first, since that creates dialog. After showing, it posts an operation
     * report with opcode 4; both listeners are empty, so the reply and any error are ignored.
     */
    public void show() {
        dialog.show();

        Map<String, String> headers = new HashMap<>();
        headers.put("appKey", Constant.APPKEY);

        Map<String, String> map = new HashMap<>();
        map.put("appId", Constant.APPID);
        // SPUtils returns an Object, and concatenating it with "" turns it into a String, which is
        // empty when the default is used.
        map.put("openId", SPUtils.get(context, "openId|xfyx", "") + "");
        map.put("opcode", "4");
        map.put("datax", "1");
        map.put("datay", "");
        map.put("dataz", "");
        RequestQueue mRequestQueue = Util.getRequestQueue(context);
        // The retry policy below uses a 500000 ms timeout, one retry and a multiplier of 1.0, so
        // the retry waits 500000 + 500000 × 1.0 = 1000000 ms.
        FastJsonVolleyPost<PayBean> post = new FastJsonVolleyPost<PayBean>(Constant.PAY_OPERATION, PayBean.class,
                new Response.Listener<PayBean>() {
                    @Override
                    public void onResponse(PayBean response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, map, headers);

        // 设置重试策略
        post.setRetryPolicy(new DefaultRetryPolicy(
                500000,// 超时时间
                1,// 最大重试次数
                1.0f));
        // 将该请求添加请求到队列中
        mRequestQueue.add(post);
    }
}
