/*
 * Runs the real-name check shown inside the payment flow as a modal dialog that the back key and
 * outside touches cannot close. builder() inflates the layout by resource name, wires Cancel and
 * Confirm, and sizes the panel by screen orientation. Confirm validates the name and ID number
 * locally, then Certification() posts them. On error code "0" a prompt appears, and tapping its
 * button sends an operation report, opens H5PayDialog and dismisses this dialog. The dialog and
 * the click timestamp are static, shared by every instance, so builder() must run before show(),
 * dismiss() or any button handler.
 */
package com.xf.h5pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.h5pay.Constant;
import com.xf.h5pay.bean.PayBean;
import com.xf.h5pay.utlis.FastJsonVolleyPost;
import com.xf.h5pay.utlis.PayAuthenticationUtlis;
import com.xf.h5pay.utlis.SPUtils;
import com.xf.h5pay.utlis.Util;
import com.xf.h5pay.utlis.XFGetIDUtlis;

import java.util.HashMap;
import java.util.Map;

public class PayAuthenticationDialog {

    private Context context;
    private Display display;
    /**
     * Holds the dialog from the latest builder() call on any instance; the static dismiss() and
     * all button handlers act on this one reference.
     */
    private static Dialog dialog;
    /**
     * Shared by all instances and starts at 0, so the first click always passes the one-second
     * check.
     */
    private static long lastClickTime;
    private TextView xf_tv_title;
    private Button xf_btn_return;
    private LinearLayout xf_ll_authentication;
    private EditText xf_edt_name;
    private EditText xf_edt_id_card;
    private Button xf_btn_cancel;
    private Button xf_btn_confirm;

    /**
     * Captures the default display so builder() can size the panel from the screen.
     */
    public PayAuthenticationDialog(Context context){
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 支付界面的实名认证接口
     */
    private void Certification(){

        // 创建一个新的请求
        Map<String, String> headerMap = new HashMap<String, String>();
        // appKey travels as a header, and the form fields go in the body; certType is fixed at
        // "1".
        headerMap.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", Constant.APPID);
        // Concatenating with "" turns the stored value into a String; the default "" is used when
        // the key is missing.
        params.put("username", SPUtils.get(context, "nickname|xfyx","")+"");
        // The fields are read again at send time, so they hold exactly what Confirm has just
        // validated.
        params.put("cert", xf_edt_id_card.getText().toString().trim());
        params.put("name", xf_edt_name.getText().toString().trim());
        params.put("certType", "1");
        RequestQueue requestQueue = Util.getRequestQueue(context);

        FastJsonVolleyPost<PayBean> jsonRequest = new FastJsonVolleyPost<>(Constant.PAY_CERTSAVE, PayBean.class, new Response.Listener<PayBean>() {
            @Override
            public void onResponse(PayBean payBean) {
                // Only error code "0" counts as success; any other code shows the server message
                // and keeps this dialog open so the user can edit and retry.
                if(payBean.getErrorcode().equals("0")){//0是成功的
                    // On success nothing more happens until the user taps the prompt's button,
                    // which then reports, switches to the payment dialog and closes this one.
                    new WarmPerfectPromptDialog(context).builder()
                            .setMsg(payBean.getMsg())
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    //上报操作
                                    Map<String, String> headerMap = new HashMap<String, String>();
                                    headerMap.put("appKey", Constant.APPKEY);
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("appId", Constant.APPID);
                                    // The report identifies the user by openId rather than the
                                    // nickname sent for certification, with opcode "1" and datax
                                    // "1".
                                    params.put("openId", SPUtils.get(context, "openId|xfyx","") + "");
                                    params.put("opcode", "1");
                                    params.put("datax", "1");
                                    params.put("datay", "");
                                    params.put("dataz", "");
                                    RequestQueue requestQueue = Util.getRequestQueue(context);

                                    // Both listeners are empty, so the report's outcome never
                                    // affects the flow.
                                    FastJsonVolleyPost<PayBean> jsonRequest = new FastJsonVolleyPost<>(Constant.PAY_OPERATION, PayBean.class, new Response.Listener<PayBean>() {
                                        @Override
                                        public void onResponse(PayBean payBean) {

                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {

                                        }
                                    }, params, headerMap);

                                    // Volley policy: 500000 ms initial timeout, one retry, and
                                    // backoff multiplier 1.0, so the retry also waits 500000 ms.
                                    jsonRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
                                    requestQueue.add(jsonRequest);
                                    //弹出H5支付方式界面
                                    new H5PayDialog(context).builder().show();
                                    dialog.dismiss();
                                }
                            }).show();
                }else {
                    // For a non-zero code the prompt's button only closes the prompt, and this
                    // dialog stays up.
                    new WarmPerfectPromptDialog(context).builder()
                            .setMsg(payBean.getMsg())
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Runs on network or timeout failure after the retry is used up and shows a fixed
                // network-error message.
                new WarmPerfectPromptDialog(context).builder()
                        .setMsg("请求失败，请检查当前网络")
                        .setEnterButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }, params, headerMap);

        // Same policy as the report: one retry, with each attempt allowed 500000 ms.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(jsonRequest);

    }

    /**
     * Does nothing if builder() has never run.
     */
    public static void dismiss() {
        if(null!=dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Returns true when called less than 1000 ms after the last accepted call. A rejected call
     * leaves the timestamp alone, so for example an accepted click at t=5000 blocks t=5800, but
     * t=6100 passes (delta 1100) and becomes the new mark. The lock is on the class because the
     * field is static.
     */
    public static boolean isFastClick() {
        synchronized (PayAuthenticationDialog.class) {
            long currentTime = System.currentTimeMillis();
            long delta = currentTime - lastClickTime;
            if (delta < 1000) {
                return true;
            }
            lastClickTime = currentTime;
            return false;
        }
    }

    /**
     * type "2" makes Cancel return to the H5 payment dialog; any other value makes Cancel just
     * close.
     */
    public PayAuthenticationDialog builder(final String type) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context,"xf_view_perfect_login_authentication"),null);

        // 获取自定义Dialog布局中的控件
        xf_ll_authentication = view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_authentication"));
        // Views are resolved by resource name at runtime through XFGetIDUtlis.
        xf_btn_return = view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_return"));
        xf_tv_title = view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_title"));

        xf_edt_name = view.findViewById(XFGetIDUtlis.getId(context,"xf_edt_name"));
        xf_edt_id_card = view.findViewById(XFGetIDUtlis.getId(context,"xf_edt_id_card"));
        xf_btn_cancel = view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_cancel"));
        xf_btn_confirm = view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_confirm"));

        //隐藏返回按钮
        xf_btn_return.setVisibility(View.INVISIBLE);
        xf_tv_title.setText("实名认证");

        //取消键的操作
        xf_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel is not debounced, unlike Confirm.
                if (type.equals("2")){
                    new H5PayDialog(context).builder().show();
                }
              dialog.dismiss();
            }
        });

        //确定键的操作
        xf_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debouncing here keeps a double tap from sending two certification requests.
                if (isFastClick()) {
                    return;
                }
                //姓名和身份证号的验证，若正确，发送到服务器
                if(!PayAuthenticationUtlis.MatchRegular(xf_edt_name.getText().toString().trim())){
                    // The name is checked first; the ID number is only validated once the name
                    // passes, so at most one error prompt appears per tap.
                    new WarmPerfectPromptDialog(context).builder()
                            .setMsg("请输入正确的姓名")
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }else if(!PayAuthenticationUtlis.isValidatedAllIdcard(xf_edt_id_card.getText().toString().trim())){
                    new WarmPerfectPromptDialog(context).builder()
                            .setMsg("身份证号码错误")
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }else {
                    // Both checks passed, so the trimmed values are sent to the server.
                    Certification();
                }
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context,"WarmPromptDialogStyle"));
        // The dialog just created replaces any earlier one in the static field.
        dialog.setContentView(view);
        // An outside touch does not close it, so Cancel or the success path are the only ways out.
        dialog.setCanceledOnTouchOutside(false);


        // 调整dialog背景大小
        if (Constant.ORIENTATION) {//横屏情况
            // Landscape uses 60% width and 75% height; on a 1920×1080 display the panel is
            // 1152×810. Portrait uses 90% × 40%, so 1080×1920 gives 972×768.
            xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams((int) (0.6 * display.getWidth()), (int) (0.75* display.getHeight())));
        } else {
            xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams((int) (0.9 * display.getWidth()), (int) (0.40* display.getHeight())));
        }


        //设置按返回键不能返回
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Back events with repeat count 0 are consumed, which blocks closing by the back
                // key; only repeated events fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Returns this so show() can be chained.
        return this;
    }

    /**
     * Shows whatever dialog the latest builder() call stored, on any instance.
     */
    public void show() {
        dialog.show();
    }
}
