/*
 * Builds and runs a modal dialog where the user binds a phone number or an email to an account:
 * they enter the account, request a code, type it, and go on to a password dialog. builder
 * inflates the layout, wires every listener and creates the dialog, setType then picks phone ("1")
 * or email ("2") mode, and show displays it; calls must come in that order, since setType changes
 * views that builder finds and the listeners read type. Requesting a code chains
 * isVerificationCode, which checks the account with the server, into getVerificationCode, which
 * starts a one-minute countdown and records the account the code was sent for. The next button
 * checks consent, the account format, that recorded account and a six-character code before
 * VerificationCode submits them. The dialog and the click throttle are static, so all instances
 * share them.
 */
package com.xf.h5pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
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
import com.xf.h5pay.utlis.Util;
import com.xf.h5pay.utlis.XFGetIDUtlis;

import java.util.HashMap;
import java.util.Map;

public class InputPerfectDialog {

	private Context context;
	/**
	 * Static, so it holds whichever dialog builder created last; dismiss() and both return
	 * controls close that one.
	 */
	private static Dialog dialog;
	private Display display;
	private LinearLayout xf_ll_login_verify_phone, xf_ll_return;
	private Button xf_btn_return;
	private TextView xf_tv_title;
	private EditText xf_edt_phone;
	private EditText xf_edt_phone_code;
	private ImageView xf_btn_delete_phone;
	private ImageView xf_btn_delete_phone_code;
	private Button xf_btn_get_verification_code;
	private ImageView xf_iv_isconsent;
	private LinearLayout xf_ll_regulations;
	private TextView xf_tv_regulations;
	private Button xf_btn_next;
	/**
	 * A new countdown is made on each builder call and started by getVerificationCode.
	 */
	private TimeCount time;
	/**
	 * Set by the code field's watcher from the text length alone: true only at exactly six
	 * characters, and the next button refuses to submit while it is false.
	 */
	private boolean isnumbersix = false;// 判断验证码是否为6位
	/**
	 * Starts false, so consent counts as given until the user taps the consent image; the get-code
	 * and next buttons only do their work while it is false.
	 */
	private boolean isNotConsented = false;
	/**
	 * Account text saved when the code request gets a server reply; once set, the next button also
	 * requires the field to still equal it.
	 */
	private String requestedAccount;
	/**
	 * "1" for phone and "2" for email, set by setType; any other value makes the get-code and next
	 * handlers do nothing past the consent check. It must be set before any click, since the
	 * handlers call equals on it.
	 */
	private String type;
	/**
	 * Not read here except to be handed to SetPerfectPasswordDialog.builder after the code is
	 * accepted.
	 */
	private String isExist;

	public InputPerfectDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The display is captured once here; builder sizes the dialog from its width and height.
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Closes the last built dialog; does nothing if builder was never called.
	 */
	public static void dismiss(){
		if(dialog != null){
			dialog.dismiss();
		}
	}

	private static long lastClickTime;
	/**
	 * Shared by every button: a click within 1000 ms of the last accepted one is reported as fast
	 * and dropped, and only accepted clicks move lastClickTime. Clicks at 0, 800 and 1200 ms: the
	 * first is accepted, the second rejected (800 < 1000), the third accepted (1200 − 0 ≥ 1000).
	 */
	public static boolean isFastClick() {
		// Locking on the class keeps the compare and the update of lastClickTime together when
		// called from more than one thread.
		synchronized (InputPerfectDialog.class){
			long time = System.currentTimeMillis();
			if ( time - lastClickTime < 1000) {
				return true;
			}
			lastClickTime = time;
			return false;
		}
	}



	/**
	 * 验证验证码
	 */
	public void VerificationCode() {
		// 设置请求头
		Map<String, String> headers = new HashMap<>();
		headers.put("appKey", Constant.APPKEY);
		Map<String, String> para = new HashMap<>();
		para.put("appId", Constant.APPID);
		// Field text is trimmed here, as in every check and request, so leading or trailing spaces
		// are not sent.
		para.put("username", xf_edt_phone.getText().toString().trim());
		para.put("verification", xf_edt_phone_code.getText().toString().trim());

		// Every request goes through the one shared queue.
		RequestQueue queue = Util.getRequestQueue(context);
		FastJsonVolleyPost<PayBean> stringRequest = new FastJsonVolleyPost<>(
			Constant.LOGIN_VERIFYCODE, PayBean.class, new Response.Listener<PayBean>() {

			@Override
			public void onResponse(final PayBean result) {
				// Only errorcode "0" counts as success; any other code shows the server's msg. The
				// account and code passed on are read again from the fields when the response
				// arrives, not when the request was made.
				if (result.getErrorcode().equals("0")) {
					// The phone and email branches pass the same values; setType tells the
					// password dialog which mode it is in.
					if (type.equals("1")) {// 手机
						SetPerfectPasswordDialog setPerfectPasswordDialog = new SetPerfectPasswordDialog(context);
						setPerfectPasswordDialog.builder(isExist).setPhone(xf_edt_phone.getText().toString().trim())
								.setVerification(xf_edt_phone_code.getText().toString().trim()).setType(type).show();
					} else if (type.equals("2")) {// 邮箱
						SetPerfectPasswordDialog setPerfectPasswordDialog = new SetPerfectPasswordDialog(context);
						setPerfectPasswordDialog.builder(isExist).setPhone(xf_edt_phone.getText().toString().trim())
								.setVerification(xf_edt_phone_code.getText().toString().trim()).setType(type).show();
					}
				}else{
					WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
					warmPromptDialog.builder().setMsg(result.getMsg()).setEnterButton(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {}
					}).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or server failures land here rather than in onResponse, and show a fixed
				// message instead of a server one.
				WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
				warmPromptDialog.builder().setMsg("请求失败，请检查当前网络").setEnterButton(new View.OnClickListener() {

					@Override
					public void onClick(View v) {}
				}).show();
			}
		}, para, headers);
		// The first argument is the timeout in milliseconds, so each attempt may wait up to 500
		// seconds before Volley's default retry count and backoff multiplier apply.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(stringRequest);
	}

	public InputPerfectDialog builder(String isExist) {

		// Stored for VerificationCode, which hands it on once the code is accepted.
		this.isExist = isExist;

		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				XFGetIDUtlis.getLayoutId(context, "xf_view_perfect_login_verify_phone"), null);
		// 获取自定义Dialog布局中的控件
		xf_ll_login_verify_phone = view
				.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_verify_phone"));
		xf_ll_return = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
		xf_btn_return = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
		xf_tv_title = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
		xf_edt_phone = view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_phone"));
		xf_edt_phone_code = view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_phone_code"));
		xf_btn_delete_phone = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_phone"));
		xf_btn_delete_phone_code = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_phone_code"));
		xf_btn_get_verification_code = view
				.findViewById(XFGetIDUtlis.getId(context, "xf_btn_get_verification_code"));
		xf_iv_isconsent = view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_isconsent"));
		xf_tv_regulations = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_regulations"));
		xf_ll_regulations = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_regulations"));
		xf_btn_next = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_next"));

		xf_tv_title.setText("完善账号");
		xf_btn_get_verification_code.setText("获取验证码");

		// Drives the get-code button's label once per second for a minute after each code request;
		// see TimeCount.
		time = new TimeCount(60000, 1000);// 创建倒计时类

		// 返回，关闭弹窗
		xf_ll_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (InputPerfectDialog.isFastClick()) {
					return;
				}
				// Both return controls pass through the shared throttle, then close the static
				// dialog.
				dialog.dismiss();
			}
		});

		xf_btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (InputPerfectDialog.isFastClick()) {
					return;
				}
				dialog.dismiss();
			}
		});

		// 输入框内的删除触发事件
		xf_btn_delete_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (InputPerfectDialog.isFastClick()) {
					return;
				}
				// Clearing the text fires the field's watcher, which hides this delete icon again.
				xf_edt_phone.setText("");
			}
		});

		// 验证码内的删除触发事件
		xf_btn_delete_phone_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (InputPerfectDialog.isFastClick()) {
					return;
				}
				xf_edt_phone_code.setText("");
			}
		});

		// 获取验证码问题
		xf_btn_get_verification_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (InputPerfectDialog.isFastClick()) {
					return;
				}
				// Consent is checked first; while it is withdrawn only the prompt below appears,
				// and its button restores consent.
				if (!isNotConsented) {
					if (type.equals("1")) {
						// A passing format check goes to isVerificationCode, which requests a code
						// only if the server accepts the account.
						if (Constant.isNumeric(xf_edt_phone.getText().toString().trim())) {
							isVerificationCode();
						} else {
							WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
							warmPromptDialog.builder().setMsg("请输入正确的手机号码").setEnterButton(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {}
							}).show();
						}
					} else if (type.equals("2")) {
						if (Constant.isEmail(xf_edt_phone.getText().toString().trim())) {
							isVerificationCode();
						} else {
							WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
							warmPromptDialog.builder().setMsg("请输入正确的邮箱地址").setEnterButton(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {}
							}).show();
						}
					}
				} else {
					WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
					warmPromptDialog.builder().setMsg("请阅读并同意《示例公司注册条款》")
							.setEnterButton(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Confirming the prompt re-ticks the image and sets consent
									// again, so the next tap on this button proceeds.
									xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_perfect_isyes"));
									isNotConsented = false;
								}
							}).show();
				}
			}
		});

		// 下一步
		xf_btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (InputPerfectDialog.isFastClick()) {
					return;
				}
				if (!isNotConsented) {
					if (type.equals("1")) {// 手机
						// Before any code reply the field only has to pass the format check;
						// afterwards it must also equal requestedAccount, so changing the account
						// after asking for a code brings up the same wrong-number prompt.
						if (TextUtils.isEmpty(requestedAccount)) {
							if (Constant.isNumeric(xf_edt_phone.getText().toString().trim())) {
								// The flag reflects length only, so any six characters that
								// survived the field's filter pass here and the server decides
								// whether they match.
								if (isnumbersix) {
									VerificationCode();
								} else {
									WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
									warmPromptDialog.builder().setMsg("请输入6位数字的验证码")
											.setEnterButton(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {}
											}).show();
								}
							} else {
								WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
								warmPromptDialog.builder().setMsg("请输入正确的手机号码")
										.setEnterButton(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {}
										}).show();
							}
						} else {
							if (Constant.isNumeric(xf_edt_phone.getText().toString().trim())
									&& xf_edt_phone.getText().toString().trim().equals(requestedAccount)) {
								if (isnumbersix) {
									VerificationCode();
								} else {
									WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
									warmPromptDialog.builder().setMsg("请输入6位数字的验证码")
											.setEnterButton(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {}
											}).show();
								}
							} else {
								WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
								warmPromptDialog.builder().setMsg("请输入正确的手机号码")
										.setEnterButton(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {}
										}).show();
							}
						}
					} else if (type.equals("2")) {// 邮箱
						// Same checks as the phone branch, using the email format check and the
						// email prompt.
						if (TextUtils.isEmpty(requestedAccount)) {
							if (Constant.isEmail(xf_edt_phone.getText().toString().trim())) {
								if (isnumbersix) {
									VerificationCode();
								} else {
									WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
									warmPromptDialog.builder().setMsg("请输入6位数字的验证码")
											.setEnterButton(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {}
											}).show();
								}
							} else {
								WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
								warmPromptDialog.builder().setMsg("请输入正确的邮箱地址")
										.setEnterButton(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {}
										}).show();
							}
						} else {
							if (Constant.isEmail(xf_edt_phone.getText().toString().trim())
									&& xf_edt_phone.getText().toString().trim().equals(requestedAccount)) {
								if (isnumbersix) {
									VerificationCode();
								} else {
									WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
									warmPromptDialog.builder().setMsg("请输入6位数字的验证码")
											.setEnterButton(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {}
											}).show();
								}
							} else {
								WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
								warmPromptDialog.builder().setMsg("请输入正确的邮箱地址")
										.setEnterButton(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {}
										}).show();
							}
						}
					}
				} else {
					WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
					warmPromptDialog.builder().setMsg("请阅读并同意《示例公司注册条款》")
							.setEnterButton(new View.OnClickListener() {

								
								@Override
								public void onClick(View v) {
									xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_perfect_isyes"));
									isNotConsented = false;
								}
							}).show();
				}
			}
		});

		// 同意条款
		xf_iv_isconsent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (InputPerfectDialog.isFastClick()) {
					return;
				}
				// Toggles between the two images and keeps isNotConsented in step with the one
				// shown.
				if (isNotConsented) {
					xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_perfect_isyes"));
					isNotConsented = false;
				} else {
					xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_perfect_isno"));
					isNotConsented = true;
				}
			}
		});

		// 注册条款
		xf_tv_regulations.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (InputPerfectDialog.isFastClick()) {
					return;
				}
				// Opens the terms in a separate dialog on top; the consent state here is left as
				// it is.
				PerfectRegisterTermsDialog perfectRegisterTermsDialog = new PerfectRegisterTermsDialog(context);
				perfectRegisterTermsDialog.builder().show();
			}
		});

		/**
		 * 输入框不能输入文字
		 */
		xf_edt_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The delete icon shows only while the account field has text.
				if (s.length() > 0) {
					xf_btn_delete_phone.setVisibility(View.VISIBLE);
				} else {
					xf_btn_delete_phone.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String editable = s.toString();
					// Every character is examined, wherever it was typed or pasted. The first one
					// outside 33..126 (printable ASCII without the space) is removed. The delete
					// fires this watcher again, so disallowed characters are stripped one by one:
					// typing "a中" leaves "a".
					for (int i = 0; i < editable.length(); i++) {
						char c = editable.charAt(i);
						if ((c < 33) || (c > 126)) {
							s.delete(i, i + 1);
							return;
						}
					}
				} catch (Exception e) {
				}
			}
		});

		xf_edt_phone_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This runs before afterTextChanged strips anything, and the deletion triggers it
				// again, so the flag ends up matching the stripped text: typing "12345中" sets it
				// true at six characters, then false once the deletion leaves "12345".
				if (s.length() == 6) {
					isnumbersix = true;
				} else {
					isnumbersix = false;
				}
				if (s.length() > 0) {
					xf_btn_delete_phone_code.setVisibility(View.VISIBLE);
				} else {
					xf_btn_delete_phone_code.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String editable = s.toString();
					// The same rule as the account field.
					for (int i = 0; i < editable.length(); i++) {
						char c = editable.charAt(i);
						if ((c < 33) || (c > 126)) {
							s.delete(i, i + 1);
							return;
						}
					}
				} catch (Exception e) {
				}
			}
		});

		// 定义Dialog布局和参数
		dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);// 点击屏幕的时候是否可以关闭弹窗

		// 调整dialog背景大小
		if (Constant.ORIENTATION) {// 横屏
			// Size is a fraction of the display, truncated to int: landscape uses 60% by 75%,
			// portrait 90% by 40%. A 1920 × 1080 landscape display gives 1152 × 810.
			xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6),
					(int) (display.getHeight() * 0.75)));
		} else {// 竖屏
			xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9),
					(int) (display.getHeight() * 0.4)));
		}

		return this;
	}

	/**
	 * 获取验证码
	 */
	public void getVerificationCode() {
		// The countdown starts before the request is sent, so the button stays locked for the
		// minute even if the request then fails.
		time.start();
		// 设置请求头
		Map<String, String> headers = new HashMap<>();
		headers.put("appKey", Constant.APPKEY);
		Map<String, String> para = new HashMap<>();
		para.put("appId", Constant.APPID);
		para.put("username", xf_edt_phone.getText().toString().trim());

		RequestQueue queue = Util.getRequestQueue(context);
		FastJsonVolleyPost<PayBean> stringRequest = new FastJsonVolleyPost<>(
			Constant.LOGIN_SMSCODE, PayBean.class, new Response.Listener<PayBean>() {

			@Override
			public void onResponse(PayBean result) {
				// Saved on every server reply, whatever its errorcode; network errors go to the
				// error listener and leave the saved account as it was.
				requestedAccount = xf_edt_phone.getText().toString().trim();// 记住获取验证码的账号
				// Only errorcode "1" shows the server message; any other code is treated as sent
				// and shows nothing.
				if (result.getErrorcode().equals("1")) {
					WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
					warmPromptDialog.builder().setMsg(result.getMsg()).setEnterButton(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
				warmPromptDialog.builder().setMsg("请求失败，请检查当前网络").setEnterButton(new View.OnClickListener() {

					@Override
					public void onClick(View v) {}
				}).show();
			}
		}, para, headers);
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(stringRequest);
	}

	/**
	 * 验证手机号或者邮箱是否存在
	 */
	public void isVerificationCode() {
		// 设置请求头
		Map<String, String> headers = new HashMap<>();
		headers.put("appKey", Constant.APPKEY);
		Map<String, String> para = new HashMap<>();
		// Only the account goes in the body here, with no appId, unlike the other two requests.
		para.put("username", xf_edt_phone.getText().toString().trim());

		RequestQueue queue = Util.getRequestQueue(context);
		FastJsonVolleyPost<PayBean> stringRequest = new FastJsonVolleyPost<>(Constant.LOGIN_VERIFYUSERNAME,
				PayBean.class, new Response.Listener<PayBean>() {

					@Override
					public void onResponse(PayBean result) {
						// "0" means the account may be used, and only then is a code requested;
						// any other code shows the server's msg and no code is sent.
						if (result.getErrorcode().equals("0")) {
							getVerificationCode();
						} else {
							WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
							warmPromptDialog.builder().setMsg(result.getMsg())
									.setEnterButton(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									}).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						WarmPerfectPromptDialog warmPromptDialog = new WarmPerfectPromptDialog(context);
						warmPromptDialog.builder().setMsg("请求失败，请检查当前网络")
								.setEnterButton(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								}).show();
					}
				}, para, headers);
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(stringRequest);
	}

	/**
	 * Locks the get-code button while counting down and unlocks it with a retry label when the
	 * minute is up.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 计时完毕时触发
		@Override
		public void onFinish() {
			xf_btn_get_verification_code.setText("重新获取");
			xf_btn_get_verification_code.setClickable(true);
		}

		// 计时过程显示
		@Override
		public void onTick(long millisUntilFinished) {
			xf_btn_get_verification_code.setClickable(false);
			// Integer division drops the remainder: 42 700 ms left shows as 42 followed by the
			// seconds suffix.
			xf_btn_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Must follow builder, as it changes views that builder found. Phone mode caps the field at 11
	 * characters by replacing its input filters; email mode sets no length filter. Both modes show
	 * the terms row and relabel the next button.
	 */
	public InputPerfectDialog setType(String type) {
		this.type = type;
		if (this.type.equals("1")) {// 手机
			xf_edt_phone.setHint("手机号码：点此输入");
			xf_edt_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			xf_ll_regulations.setVisibility(View.VISIBLE);
			xf_btn_next.setText("绑定手机号");
		} else if (this.type.equals("2")) {// 邮箱
			xf_edt_phone.setHint("邮箱：点击输入");
			xf_ll_regulations.setVisibility(View.VISIBLE);
			xf_btn_next.setText("绑定邮箱");
		}
		return this;
	}

	/**
	 * Requires builder first; the dialog shown is the static one built last.
	 */
	public void show() {
		dialog.show();
	}
}
