/*
 * Shows a modal "complete your account" dialog that offers binding the account by phone number,
 * with the email option hidden. builder() stores the isExist flag, points the return area and
 * return button at dismiss, and makes the phone and email buttons open InputPerfectDialog with
 * type "1" or "2", passing isExist through unchanged. Every click goes through a one-second
 * debounce whose timestamp, like the dialog itself, is static and shared by all instances.
 * builder() must run before show() or dismiss() has anything to act on.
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

public class PerfectAccountDialog {
	private Context context;
	private Display display;
	/**
	 * Static, so it always refers to the dialog from the most recent builder() call.
	 */
	private static Dialog dialog;
	/**
	 * Separate from PayAuthenticationDialog's timestamp, so the two dialogs debounce
	 * independently.
	 */
	private static long lastClickTime;
    private LinearLayout xf_ll_perfect_account;
	private LinearLayout xf_ll_return;
	private Button  xf_btn_return;
	private TextView xf_tv_title;
	private Button xf_btn_gophone;
	private Button xf_btn_goemail;
	/**
	 * Kept only to be forwarded to InputPerfectDialog.
	 */
	private String isExist;


    public PerfectAccountDialog(Context context){
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public static void dismiss() {
        if(null!=dialog) {
            dialog.dismiss();
        }
    }

    public static boolean isFastClick() {
		synchronized (PerfectAccountDialog.class) {
			long currentTime = System.currentTimeMillis();
			long delta = currentTime - lastClickTime;
			if (delta < 1000) {
				return true;
			}
			lastClickTime = currentTime;
			return false;
		}
	}

    public PerfectAccountDialog builder(String isExist) {
		this.isExist=isExist;
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context,"xf_view_perfect_account"),null);

		// 获取自定义Dialog布局中的控件
		xf_ll_perfect_account = view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_perfect_account"));
		xf_ll_return = view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_return"));
		xf_btn_return = view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_return"));
		xf_tv_title = view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_title"));
		xf_btn_gophone = view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_gophone"));
		xf_btn_goemail = view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_goemail"));

		xf_btn_gophone.setText("通过手机号码绑定账号");
		xf_btn_goemail.setText("通过邮箱绑定账号");
		xf_tv_title.setText("完善账号");
		// With the email button gone, the phone path is the only binding option the user can
		// reach.
		xf_btn_goemail.setVisibility(View.GONE);


		// 返回键的操作
		xf_ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isFastClick()) {
					return;
				}
				dialog.dismiss();
			}
		});

		xf_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isFastClick()) {
					return;
				}
				dialog.dismiss();
			}
		});
		xf_btn_gophone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isFastClick()) {
					return;
				}
				// The input dialog opens on top, and this dialog stays open underneath it.
				new InputPerfectDialog(context).builder(PerfectAccountDialog.this.isExist).setType("1").show();
			}
		});
		xf_btn_goemail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isFastClick()) {
					return;
				}
				// Type "2" selects email binding, reachable only if the button is made visible
				// again.
				new InputPerfectDialog(context).builder(PerfectAccountDialog.this.isExist).setType("2").show();
			}
		});

		// 定义Dialog布局和参数
		dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context,"WarmPromptDialogStyle"));
		// Overwrites any earlier dialog in the static field.
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		// 调整dialog背景大小
		if (Constant.ORIENTATION) {//横屏情况
            // Same sizing as the certification dialog: 60%×75% of the screen in landscape and
            // 90%×40% in portrait.
            xf_ll_perfect_account.setLayoutParams(new FrameLayout.LayoutParams((int) (0.6 * display.getWidth()), (int) (0.75* display.getHeight())));
		} else {
            xf_ll_perfect_account.setLayoutParams(new FrameLayout.LayoutParams((int) (0.9 * display.getWidth()), (int) (0.40* display.getHeight())));
		}



		return this;
	}

	/**
	 * Requires a prior builder() call on some instance, since the dialog field is only set there.
	 */
	public void show() {
			dialog.show();
	}
}
