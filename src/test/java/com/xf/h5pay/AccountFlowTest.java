/*
 * Takes a guest through binding a phone and verifying a real name, using StubHost and
 * XfBackendStub. It checks each prompt, the preference keys written after binding, and that the
 * cashier opens once verification succeeds. The real-name policy set on the stub decides what a
 * payment opens; with "1" it opens the complete-account dialog.
 */
package com.xf.h5pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.xf.h5pay.dialog.PerfectAccountDialog;
import com.xf.h5pay.utlis.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A guest completes the account by phone and verifies a real name, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    private static final String PHONE = "13800138000";

    private StubHost host;

    private String prompt() throws InterruptedException {
        // Reads the text of whichever dialog shows the message view, the prompt used for both
        // errors and successes.
        return ((TextView) host.view(host.dialogWith("xf_tv_dialog_msg"), "xf_tv_dialog_msg")).getText().toString();
    }

    private void confirmPrompt() throws InterruptedException {
        host.click(host.dialogWith("xf_btn_dialog_enter"), "xf_btn_dialog_enter");
    }

    private void type(Dialog dialog, String name, String text) {
        ((EditText) host.view(dialog, name)).setText(text);
    }

    @Test
    public void phoneBindingThroughSmsCodeToRealNameAndCashier() throws Exception {
        host = new StubHost();
        host.stub.setRealNamePolicy("1");
        host.pay(null);
        host.click(host.dialogWith("xf_btn_gophone"), "xf_btn_gophone");
        Dialog input = host.dialogWith("xf_edt_phone_code");
        type(input, "xf_edt_phone", PHONE);
        host.click(input, "xf_btn_get_verification_code");
        StubHost.waitFor(() -> host.stub.smsCode(PHONE) != null);
        // Right after the code is sent, the code button stops being clickable.
        assertFalse(host.view(input, "xf_btn_get_verification_code").isClickable());
        String code = host.stub.smsCode(PHONE);

        // Picks a code certain to differ from the one the stub sent, so the wrong-code prompt is
        // always reached.
        type(input, "xf_edt_phone_code", code.equals("000000") ? "111111" : "000000");
        host.click(input, "xf_btn_next");
        assertEquals("验证码错误", prompt());
        confirmPrompt();

        type(input, "xf_edt_phone_code", code);
        host.click(input, "xf_btn_next");
        Dialog password = host.dialogWith("xf_edt_login_password");
        type(password, "xf_edt_login_password", "abc123");
        host.click(password, "xf_btn_next_password");
        assertEquals("绑定成功", prompt());
        confirmPrompt();

        Dialog realName = host.dialogWith("xf_edt_id_card");
        // Binding replaces the guest identity with the phone account: the login flag is set,
        // openId and nickname are filled, the 36-character token is saved both globally and under
        // the phone number, and the guest openid is emptied.
        assertEquals(true, SPUtils.get(host.activity, "login|xfyx", false));
        assertEquals(StubHost.OPEN_ID, SPUtils.get(host.activity, "openId|xfyx", ""));
        assertEquals(PHONE, SPUtils.get(host.activity, "nickname|xfyx", ""));
        assertEquals(StubHost.OPEN_ID, SPUtils.get(host.activity, PHONE + "|openId", ""));
        assertEquals(SPUtils.get(host.activity, "token|xfyx", ""), SPUtils.get(host.activity, PHONE + "|token", ""));
        assertEquals(36, ((String) SPUtils.get(host.activity, "token|xfyx", "")).length());
        assertEquals("", SPUtils.get(host.activity, "openid|kgame", ""));
        assertFalse(input.isShowing());

        // Cancelling real-name closes the dialog; under policy "2" the test expects the cashier to
        // open after a cancel, and dismisses it before paying again.
        host.click(realName, "xf_btn_cancel");
        assertFalse(realName.isShowing());
        host.stub.setRealNamePolicy("2");
        host.pay(null);
        host.click(host.dialogWith("xf_edt_id_card"), "xf_btn_cancel");
        host.dialogWith("xf_web").dismiss();
        host.pay(null);
        realName = host.dialogWith("xf_edt_id_card");
        type(realName, "xf_edt_name", "张三");
        // This ID passes the checksum in PayAuthenticationUtlis, so the request reaches the stub,
        // which answers with the success prompt.
        type(realName, "xf_edt_id_card", "11010519491231002X");
        host.click(realName, "xf_btn_confirm");
        assertEquals("实名认证成功", prompt());
        confirmPrompt();
        assertTrue(host.dialogWith("xf_web").isShowing());
        // The stub has to record OPEN_ID with 1 once the cashier opens; the report arrives
        // asynchronously, hence the wait.
        StubHost.waitFor(() -> host.stub.reports().contains(StubHost.OPEN_ID + ":1"));

        // Opening the complete-account dialog directly and requesting a code for the already bound
        // phone must stop at the "该账号已被绑定" prompt.
        new PerfectAccountDialog(host.activity).builder("1").show();
        host.click(ShadowDialog.getLatestDialog(), "xf_btn_gophone");
        input = host.dialogWith("xf_edt_phone_code");
        type(input, "xf_edt_phone", PHONE);
        host.click(input, "xf_btn_get_verification_code");
        assertEquals("该账号已被绑定", prompt());
    }
}
