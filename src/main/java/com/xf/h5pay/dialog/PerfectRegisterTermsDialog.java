/*
 * Shows the registration terms as a dialog. The constructor caches the default display, and
 * builder() inflates the layout by resource name, sets the title and return button, and sizes the
 * terms panel from that display. builder() must run before show(), because builder() creates the
 * Dialog that show() displays.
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
 * 注册条款（完善账号里面）
 */
public class PerfectRegisterTermsDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    private LinearLayout xf_ll_register_terms;
    private Button xf_btn_return;
    private TextView xf_tv_title;

    public PerfectRegisterTermsDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * The layout, view ids and style are all looked up by name, so the host app's package has to
     * contain every one of them.
     */
    public PerfectRegisterTermsDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_perfect_register_terms"), null);
        // 获取自定义Dialog布局中的控件
        xf_ll_register_terms = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_register_terms"));
        xf_btn_return = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));

        xf_tv_title.setText("《示例公司注册条款》");
        //关闭当前页面
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned further down in builder(); the listener reads it only on a
                // click, and by then it is set.
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        //设置弹出框的大小
        if (Constant.ORIENTATION) {
            xf_ll_register_terms.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_register_terms.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    public void show() {
        dialog.show();
    }
}
