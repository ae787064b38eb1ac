/*
 * Drives one payment through a lazily created singleton. initPaymentSdk stores the amount, goods,
 * extern, app name and callback, then queues the order request. Its success records the order id
 * and queues the payment status request, whose answer picks a dialog to show or a toast.
 * OnXFPayFinish reports the outcome along with the current order id. mXFPayParams and
 * mXPaymentCallback are shared by every payment, so a new payment overwrites what an earlier one
 * stored.
 */
package com.xf.h5pay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.h5pay.bean.PayBean;
import com.xf.h5pay.bean.XFPayBean;
import com.xf.h5pay.dialog.H5PayDialog;
import com.xf.h5pay.dialog.PayAuthenticationDialog;
import com.xf.h5pay.dialog.PerfectAccountDialog;
import com.xf.h5pay.utlis.FastJsonVolleyPost;
import com.xf.h5pay.utlis.SPUtils;
import com.xf.h5pay.utlis.Util;

import java.util.HashMap;
import java.util.Map;

public class XFPayDirector {

    private XFPayParams mXFPayParams;
    private IXFPayCallback mXPaymentCallback;

    private static XFPayDirector sXFPaymentDirector;

    private XFPayDirector() {
    }

    /**
     * 同步取得XFPAY对象实例
     *
     * @return XFPayDirector
     */
    public synchronized static XFPayDirector getInstance() {
        // The method is synchronized, which keeps two threads from each building an instance on
        // first use.
        if (null == sXFPaymentDirector) {
            sXFPaymentDirector = new XFPayDirector();
        }
        return sXFPaymentDirector;
    }

    /**
     * 生成订单
     *
     * @param activity 传入的上下文
     * @param amount   金额
     */
    public void GetOrderid(final Activity activity, String amount) {
        Map<String, String> heads = new HashMap<>();
        heads.put("appKey", Constant.APPKEY);

        Map<String, String> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);
        params.put("openId", (String) SPUtils.get(activity, "openId|xfyx", ""));
        params.put("money", amount);
        params.put("deviceId", Constant.DEVICEID(activity));

        RequestQueue queue = Util.getRequestQueue(activity);

        Response.Listener<PayBean> listener = new Response.Listener<PayBean>() {
            @Override
            public void onResponse(PayBean response) {
                // Stores the order id before asking for the status, so that a later OnXFPayFinish
                // can report it.
                mXFPayParams.setOrderid(response.getOrderid());
                GoPayAuthentication(activity);
            }
        };
        // A failed order request ends the payment as failed, with no order id.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mXFPayParams.setOrderid(null);
                // PAY_FAILED makes OnXFPayFinish show the failure toast and pass a null order id
                // to the callback.
                OnXFPayFinish(activity, XFPaySdk.PAY_FAILED);
            }
        };


        FastJsonVolleyPost request = new FastJsonVolleyPost(Constant.PAY_REQUESTORDERID,
                PayBean.class, listener, errorListener, params, heads);
        // The first timeout is 500000 ms with one retry. Volley grows the timeout by the timeout
        // times the multiplier, so the retry waits up to 1000000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                1,
                1.0F));
        queue.add(request);
    }

    /**
     * 开始支付认证
     *
     * @param activity 传入的上下文
     */
    public void GoPayAuthentication(final Activity activity) {
        Map<String, String> heads = new HashMap<>();
        heads.put("appKey", Constant.APPKEY);

        Map<String, String> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);
        params.put("openId", (String) SPUtils.get(activity, "openId|xfyx", ""));

        RequestQueue queue = Util.getRequestQueue(activity);

        Response.Listener<PayBean> listener = new Response.Listener<PayBean>() {
            @Override
            public void onResponse(PayBean response) {
                // The response must carry non-null errorcode, status, mode and exist, because
                // equals is called on each of them. Example: errorcode "0", status "2", mode "1",
                // exist "0" reaches PayAuthenticationDialog with "2", while status "0" opens
                // H5PayDialog at once.
                if (response.getErrorcode().equals("0")) {
                    if (response.getStatus().equals("0")){
                        new H5PayDialog(activity).builder().show();
                        return;
                    }
                    if (!response.getMode().equals("1")) {
                        new PerfectAccountDialog(activity).builder(response.getStatus()).show();
                    } else if (!response.getExist().equals("1")) {
                        new PayAuthenticationDialog(activity).builder(response.getStatus()).show();
                    } else {
                        new H5PayDialog(activity).builder().show();
                    }
                } else {
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike an order failure, this path only shows a toast and does not call
                // OnXFPayFinish, so the callback gets no result from here.
                Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG).show();
            }
        };

        FastJsonVolleyPost request = new FastJsonVolleyPost(Constant.PAY_STATUS,
                PayBean.class, listener, errorListener, params, heads);
        request.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                1,
                1.0F));
        queue.add(request);
    }

    /**
     * 支付结束后提示结果并回调
     *
     * @param activity 传入的上下文
     * @param result   支付结果
     */
    public void OnXFPayFinish(Context activity, int result) {
        // Only 1000 and 1001 show a toast. Other codes, such as the cancel 1002, go to the
        // callback alone.
        switch (result) {
            case XFPaySdk.PAY_SUCCESS:
                Toast.makeText(activity, "支付完成", Toast.LENGTH_LONG).show();
                break;
            case XFPaySdk.PAY_FAILED:
                Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
                break;
        }
        // initPaymentSdk must have run first, since mXFPayParams is read here without a null
        // check. With no callback set, the toast is the only result.
        if (null != mXPaymentCallback) {
            mXPaymentCallback.OnPayComplete(result, mXFPayParams.getOrderid());
        }
    }

    /**
     * 取得XF支付参数相关
     *
     * @return XF支付参数相关
     */
    public XFPayParams getXFPayParams() {
        // Returns null until the first initPaymentSdk call.
        return mXFPayParams;
    }

    /**
     * 初始化支付参数并生成订单
     */
    public void initPaymentSdk(final Activity activity, XFPayBean bean, IXFPayCallback callback) {
        // Created before GetOrderid queues its request, because both of that method's listeners
        // write the order id into this object. The object is kept and reused across payments.
        if (mXFPayParams == null) {
            mXFPayParams = new XFPayParams();
        }

        // This only queues the request. The amount and the other fields below are stored later in
        // this same call, and the callback is replaced for this payment.
        GetOrderid(activity, bean.getAmount());

        mXFPayParams.setAmount(bean.getAmount());
        mXFPayParams.setExtern(bean.getExtern());
        mXFPayParams.setGoods(bean.getGoods());
        mXFPayParams.setAppName(bean.getAppname());
        mXPaymentCallback = callback;
    }
}
