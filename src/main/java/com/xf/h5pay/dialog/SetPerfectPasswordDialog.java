/*
 * Collects a password for a guest account that is being tied to a phone number or email, then
 * posts it to the bind endpoint and, on success, moves the saved login from the guest keys to new
 * ones. The caller chains the constructor, builder(isExist), then setPhone, setType and
 * setVerification, then show(), because builder creates the dialog and finds the views that the
 * setters and show() use. Input is filtered as it is typed, and length is checked on submit before
 * perfectaccount() runs. Server replies and network errors are shown in WarmPerfectPromptDialog.
 */
package com.xf.h5pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.h5pay.Constant;
import com.xf.h5pay.bean.PayBean;
import com.xf.h5pay.utlis.FastJsonVolleyPost;
import com.xf.h5pay.utlis.SPUtils;
import com.xf.h5pay.utlis.Util;
import com.xf.h5pay.utlis.XFGetIDUtlis;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化密码（完善账号里面）
 */

public class SetPerfectPasswordDialog {
    private Context context;
    private Dialog dialog;

    private LinearLayout xf_ll_login_set_password, xf_ll_return, xf_ll_show_password;
    private Button xf_btn_return, xf_btn_next_password;
    private TextView xf_tv_title, xf_tv_account;
    private EditText xf_edt_login_password;
    private ImageView xf_iv_show_password, xf_btn_delete_login_password;
    private boolean isPasswordHidden = true;
    private Display display;
    /**
     * data is the phone number or email, both shown in the dialog and sent; type picks the field
     * it is sent as; verification is sent as is; isExist is only passed on to
     * PayAuthenticationDialog after a successful bind.
     */
    private String data, type, verification, isExist;

    public SetPerfectPasswordDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }


    /**
     * Static, so one 1000 ms window is shared by every button of every instance. A click is
     * dropped if it comes under 1000 ms after the last accepted one, and dropped clicks do not
     * move the window. For example, accepted at t=0, a click at t=800 is ignored and one at t=1200
     * is accepted, even if it is on a different button.
     */
    private static long lastClickTime;
    public static boolean isFastClick() {
        boolean flag = true;
        synchronized (SetPerfectPasswordDialog.class){
            long currentTime = System.currentTimeMillis();
            long timeD = currentTime - lastClickTime;
            if (timeD < 1000) {
                flag = true;
            }else {
                lastClickTime = currentTime;
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Must run before any setter or show(), since it assigns dialog and every view field. The
     * listeners it sets read data, type and verification only when clicked, so those setters may
     * still follow.
     */
    public SetPerfectPasswordDialog builder(String isExist) {
        this.isExist = isExist;
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_perfect_login_set_password"), null);

        xf_ll_login_set_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_set_password"));
        xf_ll_return = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_tv_account = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_account"));
        xf_edt_login_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_login_password"));
        xf_ll_show_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_show_password"));
        xf_iv_show_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_show_password"));
        xf_btn_next_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_next_password"));
        xf_btn_delete_login_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_login_password"));
        xf_tv_title.setText("完善账号");
        //关闭当前页面
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });
        //关闭当前页面
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });
        //密码显示不显示
        xf_ll_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                // true while the text is masked, so the first click reveals it.
                if (isPasswordHidden) {
                    isPasswordHidden = false;
                    //显示密码
                    xf_edt_login_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    xf_iv_show_password.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
                } else {
                    isPasswordHidden = true;
                    //隐藏密码
                    xf_edt_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    xf_iv_show_password.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isno"));
                }
            }
        });
        //提交
        xf_btn_next_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }

                // The trimmed length must be over 5 and under 13, so 6 to 12 characters: 5 shows
                // the prompt and 6 submits. Trimming changes nothing here, because the watcher
                // below already removes every character at or below 0x20.
                if (xf_edt_login_password.getText().toString().trim().length() > 5) {//密码6-12位
                    if (xf_edt_login_password.getText().toString().trim().length() < 13) {
                        perfectaccount();
                    } else {
                        WarmPerfectPromptDialog warmPerfectPromptDialog = new WarmPerfectPromptDialog(context).builder().setMsg("密码长度为6~12位").setEnterButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        warmPerfectPromptDialog.show();
                    }
                } else {
                    WarmPerfectPromptDialog warmPerfectPromptDialog = new WarmPerfectPromptDialog(context).builder().setMsg("密码长度为6~12位").setEnterButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    warmPerfectPromptDialog.show();
                }
            }
        });
        //删除输入框中所有内容
        xf_btn_delete_login_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                xf_edt_login_password.setText("");
            }
        });
        //只允许输入可见ASCII字符
        xf_edt_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    //有内容，展示输入框后面的删除按钮
                    xf_btn_delete_login_password.setVisibility(View.VISIBLE);

                } else {
                    //为空，隐藏删除按钮
                    xf_btn_delete_login_password.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {

                    String editable = s.toString();

                    //逐个检查字符，新加入的字符可能在任意位置
                    for (int i = 0; i < editable.length(); i++) {

                        char a = editable.charAt(i);

                        // Only 0x21 to 0x7e pass, so spaces, control characters and non-ASCII text
                        // are dropped. For example, pasting "ab c" removes the space at index 2
                        // and leaves "abc".
                        if (a < 0x21 || a > 0x7e) {

                            // This deletion re-enters the watcher, which then removes the next
                            // disallowed character.
                            s.delete(i, i + 1);
                            return;

                        }
                    }

                } catch (Exception e) {

                }
            }
        });
        //输入框最大输入长度为12位
        xf_edt_login_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);//点击外围不允许关闭对话框

        //设置弹出框的大小
        if (Constant.ORIENTATION) {
            // The box is sized as a fraction of the display. For a 1080x1920 display with
            // ORIENTATION false, the else branch gives 972 by 768 pixels.
            xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));

        }
        return this;
    }

    //完善账号
    public void perfectaccount(){
        // Builds the form parameters from the setters' values, the field text and stored device
        // data, then queues a POST to Constant.LOGIN_BIND. The reply is parsed into PayBean and
        // handled on the listener below.
        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("appKey", Constant.APPKEY);

        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", Constant.APPID);
        // setType must have been called, or this dereference fails. Any value other than "1" or
        // "2" sends neither phone nor email.
        if (type.equals("1")) {
            params.put("phone", data);
        } else if (type.equals("2")) {
            params.put("email", data);
        }
        params.put("password", xf_edt_login_password.getText().toString().trim());
        params.put("verification", verification);
        params.put("packageId", Constant.PACKAGEID);
        params.put("deviceId", Constant.DEVICEID(context));
        // deviceUin comes from the guest key md5|kgame, which the success path removes afterwards.
        params.put("deviceUin", SPUtils.get(context, "md5|kgame", "") + "");


        // Every submit goes through the one shared queue.
        RequestQueue mQueue = Util.getRequestQueue(context);
        final FastJsonVolleyPost<PayBean> myReq = new FastJsonVolleyPost<PayBean>(Constant.LOGIN_BIND,
                PayBean.class,
                new Response.Listener<PayBean>() {
                    @Override
                    public void onResponse(final PayBean response) {
                        // Only "0" counts as success, and every other code takes the failure
                        // branch.
                        if (response.getErrorcode().equals("0")) {
                            // Nothing is stored until the user taps the prompt's button; closing
                            // the flow another way leaves the guest keys in place.
                            WarmPerfectPromptDialog warmPerfectPromptDialog = new WarmPerfectPromptDialog(context).builder().setMsg(response.getMsg()).setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //存储手机号openid对应token
                                    SPUtils.put(context, data + "|openId", SPUtils.get(context, "openid|kgame", "") + "");
                                    SPUtils.put(context, data + "|token", response.getToken());
                                    SPUtils.put(context, data + "|nickname", data);

                                    //存储关联之后登陆信息
                                    SPUtils.put(context, "login|xfyx", true);
                                    SPUtils.put(context, "token|xfyx", response.getToken());
                                    // openid|kgame is read here and in the step above before it is
                                    // removed below. Moving the removals earlier would store an
                                    // empty openId.
                                    SPUtils.put(context, "openId|xfyx", SPUtils.get(context, "openid|kgame", "") + "");
                                    SPUtils.put(context, "nickname|xfyx", data);

                                    //清除储存游客信息
                                    SPUtils.remove(context, "nickname|kgame");
                                    SPUtils.remove(context, "openid|kgame");
                                    SPUtils.remove(context, "md5|kgame");
                                    SPUtils.remove(context, "token|kgame");


                                    // Closes the two earlier dialogs of this flow through their
                                    // static dismiss methods, then this one, and opens the payment
                                    // authentication dialog with the isExist given to builder.
                                    PerfectAccountDialog.dismiss();
                                    InputPerfectDialog.dismiss();
                                    dialog.dismiss();
                                    PayAuthenticationDialog payAuthenticationDialog = new PayAuthenticationDialog(context).builder(isExist);
                                    payAuthenticationDialog.show();
                                }
                            });
                            warmPerfectPromptDialog.show();
                        } else {
                            // On a rejected bind, tapping the prompt closes this dialog too, so
                            // the user restarts from the earlier step.
                            WarmPerfectPromptDialog warmPerfectPromptDialog = new WarmPerfectPromptDialog(context).builder().setMsg(response.getMsg()).setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            warmPerfectPromptDialog.show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only the prompt is shown, and this dialog stays open
                        // so the user can submit again.
                        new WarmPerfectPromptDialog(context).builder().setMsg("请求失败，请检查当前网络").setEnterButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
                    }
                },
                params, headers);
        // Gives a 500000 ms initial timeout and one retry, with a backoff multiplier of 1.
        myReq.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1f));
        mQueue.add(myReq);
    }
    //设置输入手机号
    public SetPerfectPasswordDialog setPhone(String data) {
        // Writes to xf_tv_account, so builder must have run first; the label shows the value with
        // an "账号：" prefix.
        this.data = data;
        xf_tv_account.setText("账号：" + data);
        return this;
    }
    //设置手机号验证码注册还是邮箱验证码注册（1：手机号；2：邮箱）
    public SetPerfectPasswordDialog setType(String type) {
        this.type = type;
        return this;
    }
    //设置注册验证码
    public SetPerfectPasswordDialog setVerification(String verification) {
        this.verification = verification;
        return this;
    }

    public void show() {
        // Fails if builder was not called, because dialog is only created there.
        dialog.show();
    }
}
