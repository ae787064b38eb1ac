/*
 * Shows a one-button message box used by the password dialog for length errors, server replies and
 * network failures. Callers chain the constructor, builder(), setMsg, setEnterButton and show(),
 * because builder creates the dialog and finds the views the others use.
 */
package com.xf.h5pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.h5pay.Constant;
import com.xf.h5pay.utlis.XFGetIDUtlis;

/**
 * 设置密码时的提示框
 */

public class WarmPerfectPromptDialog {
    private Context context;
    private Dialog dialog;

    private LinearLayout xf_ll_dialog_warm_prompt;
    private TextView xf_tv_dialog_msg;
    private Button xf_btn_dialog_enter;
    private Display display;

    public WarmPerfectPromptDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public WarmPerfectPromptDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_dialog_warm_perfect_prompt"), null);
        // 获取自定义Dialog布局中的控件
        xf_ll_dialog_warm_prompt = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_dialog_warm_prompt"));
        xf_tv_dialog_msg = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_dialog_msg"));
        xf_btn_dialog_enter = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_dialog_enter"));
        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);//点击外围不允许关闭对话框

        xf_ll_dialog_warm_prompt.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.45), (int) (display.getHeight() * 0.5)));
        if (Constant.ORIENTATION) {
            // Sizes the box from the display: on a 1080x1920 display this branch gives 486 by 960
            // pixels, while the else branch gives 756 by 576.
            xf_ll_dialog_warm_prompt.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.45), (int) (display.getHeight() * 0.5)));
        } else {
            xf_ll_dialog_warm_prompt.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.7), (int) (display.getHeight() * 0.3)));
        }
        return this;
    }

    //处理点击确定的动作
    public WarmPerfectPromptDialog setEnterButton(final View.OnClickListener listener) {
        // Runs the caller's listener first, then closes this box, so callers with an empty
        // listener still get a button that dismisses.
        xf_btn_dialog_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public WarmPerfectPromptDialog setMsg(String msg) {
        // Needs builder() first, since xf_tv_dialog_msg is assigned there.
        xf_tv_dialog_msg.setText(msg);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
