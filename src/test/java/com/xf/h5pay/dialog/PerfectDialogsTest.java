/*
 * Drives the account-binding, password and real-name dialogs under Robolectric. Each test builds a
 * dialog, finds its views through XFGetIDUtlis by resource name, types text and clicks, then reads
 * the message of the newest prompt dialog. Clicks wait past a one-second wall-clock debounce and
 * then idle the main looper so that posted work has run before any assert. Only one test goes as
 * far as a request: it points the bind and real-name addresses at a loopback port with nothing
 * listening and expects the network-failure prompt. The others stop at input checks.
 */
package com.xf.h5pay.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.h5pay.Constant;
import com.xf.h5pay.StubHost;
import com.xf.h5pay.utlis.XFGetIDUtlis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The account and real-name dialogs, up to the point where they would ask the server. */
@RunWith(RobolectricTestRunner.class)
public class PerfectDialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View view(Dialog dialog, String name) {
        // The view id is resolved from its resource name at run time, not from R constants.
        return dialog.findViewById(XFGetIDUtlis.getId(activity, name));
    }

    private String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    /** Clicks as a player would, past the dialogs' one-second debounce on the wall clock. */
    private void click(Dialog dialog, String name) throws InterruptedException {
        // This is one millisecond over the debounce, so consecutive clicks in a test are never
        // swallowed.
        Thread.sleep(1001);
        view(dialog, name).performClick();
        // Idling the main looper runs the tasks the click posted, such as showing a prompt, before
        // the caller checks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String latestPrompt() {
        // This always reads the newest dialog, so it must be called right after the action that
        // opens the prompt, before anything else opens a dialog.
        return text(ShadowDialog.getLatestDialog(), "xf_tv_dialog_msg");
    }

    private Dialog openPhoneInput() throws InterruptedException {
        // The dialog that is newest after clicking the phone button is taken to be the phone input
        // dialog.
        new PerfectAccountDialog(activity).builder("1").show();
        click(ShadowDialog.getLatestDialog(), "xf_btn_gophone");
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void promptButtonRunsTheCallersActionThenCloses() {
        // The flag is a one-element array so the anonymous listener can set it from inside.
        final boolean[] ran = {false};
        new WarmPerfectPromptDialog(activity).builder().setMsg("绑定成功").setEnterButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ran[0] = true;
            }
        }).show();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("绑定成功", latestPrompt());

        // Here the test clicks without sleeping first and still expects the caller's action to run
        // and the prompt to close.
        view(prompt, "xf_btn_dialog_enter").performClick();

        assertTrue(ran[0]);
        assertFalse(prompt.isShowing());
    }

    @Test
    public void termsLinkOpensTheTermsDialog() throws InterruptedException {
        Dialog input = openPhoneInput();

        // The terms dialog opens over the input dialog. Returning from it must close only the
        // terms dialog and leave the input dialog showing.
        click(input, "xf_tv_regulations");

        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertEquals("《示例公司注册条款》", text(terms, "xf_tv_title"));
        click(terms, "xf_btn_return");
        assertFalse(terms.isShowing());
        assertTrue(input.isShowing());
    }

    @Test
    public void phoneInputChecksConsentNumberAndCodeLength() throws InterruptedException {
        Dialog input = openPhoneInput();
        assertEquals("绑定手机号", text(input, "xf_btn_next"));
        EditText phone = (EditText) view(input, "xf_edt_phone");
        EditText code = (EditText) view(input, "xf_edt_phone_code");

        // This click turns consent off, so Next is refused with the read-and-agree prompt. After
        // that prompt's enter button, the tick icon xf_perfect_isyes is expected back.
        click(input, "xf_iv_isconsent");
        click(input, "xf_btn_next");
        assertEquals("请阅读并同意《示例公司注册条款》", latestPrompt());
        click(ShadowDialog.getLatestDialog(), "xf_btn_dialog_enter");
        assertEquals(XFGetIDUtlis.getDrawableId(activity, "xf_perfect_isyes"),
                shadowOf(((ImageView) view(input, "xf_iv_isconsent")).getDrawable()).getCreatedFromResId());

        // Ten digits is one short of a full mobile number, so asking for a code is refused.
        phone.setText("1380013800");
        click(input, "xf_btn_get_verification_code");
        assertEquals("请输入正确的手机号码", latestPrompt());

        phone.setText("13800138000");
        // The phone number is valid now, so only the five-digit code, one short of six, triggers
        // the prompt.
        code.setText("12345");
        click(input, "xf_btn_next");
        assertEquals("请输入6位数字的验证码", latestPrompt());

        // The code field drops the non-digit character and keeps "12345".
        code.setText("12345中");
        assertEquals("12345", code.getText().toString());
    }

    @Test
    public void emailInputChecksTheAddress() throws InterruptedException {
        // setType("2") turns the same xf_edt_phone field into an email input, and the address
        // "player@example" is expected to be rejected.
        new InputPerfectDialog(activity).builder("1").setType("2").show();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) view(input, "xf_edt_phone")).setText("player@example");

        click(input, "xf_btn_next");

        assertEquals("请输入正确的邮箱地址", latestPrompt());
    }

    @Test
    public void passwordDialogChecksLengthAndShowsOrHides() throws InterruptedException {
        new SetPerfectPasswordDialog(activity).builder("1").setPhone("13800138000").setType("1").show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = (EditText) view(dialog, "xf_edt_login_password");
        assertEquals("账号：13800138000", text(dialog, "xf_tv_account"));

        // Five characters is below the 6 to 12 range.
        password.setText("abc12");
        click(dialog, "xf_btn_next_password");
        assertEquals("密码长度为6~12位", latestPrompt());

        // Each click toggles the field between visible text and masked password input.
        click(dialog, "xf_ll_show_password");
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(dialog, "xf_ll_show_password");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        // The field drops the trailing space.
        password.setText("abc123 ");
        assertEquals("abc123", password.getText().toString());
        click(dialog, "xf_btn_delete_login_password");
        assertEquals("", password.getText().toString());
    }

    @Test
    public void bindingAndRealNameShowAPromptWhenTheServerIsUnreachable() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The real addresses are saved first so that the finally block can restore them for other
        // tests.
        String bind = Constant.LOGIN_BIND;
        String certSave = Constant.PAY_CERTSAVE;
        // Nothing listens on loopback port 1, so each request fails and the dialogs should show
        // their network-failure prompt.
        Constant.LOGIN_BIND = "http://127.0.0.1:1/bind";
        Constant.PAY_CERTSAVE = "http://127.0.0.1:1/certsave";
        try {
            new SetPerfectPasswordDialog(activity).builder("1").setPhone("13800138000").setVerification("123456")
                    .setType("1").show();
            final Dialog password = ShadowDialog.getLatestDialog();
            ((EditText) view(password, "xf_edt_login_password")).setText("abc123");
            click(password, "xf_btn_next_password");
            // The request runs in the background, so the test waits until a newer dialog replaces
            // the password dialog as the latest one.
            StubHost.waitFor(() -> ShadowDialog.getLatestDialog() != password);
            assertEquals("请求失败，请检查当前网络", latestPrompt());
            // On failure, the password dialog stays open under the prompt.
            assertTrue(password.isShowing());

            new PayAuthenticationDialog(activity).builder("1").show();
            final Dialog realName = ShadowDialog.getLatestDialog();
            ((EditText) view(realName, "xf_edt_name")).setText("张三");
            ((EditText) view(realName, "xf_edt_id_card")).setText("11010519491231002X");
            click(realName, "xf_btn_confirm");
            StubHost.waitFor(() -> ShadowDialog.getLatestDialog() != realName);
            assertEquals("请求失败，请检查当前网络", latestPrompt());
        } finally {
            Constant.LOGIN_BIND = bind;
            Constant.PAY_CERTSAVE = certSave;
        }
    }

    @Test
    public void realNameDialogChecksNameAndIdNumber() throws InterruptedException {
        new PayAuthenticationDialog(activity).builder("1").show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) view(dialog, "xf_edt_name");
        EditText idCard = (EditText) view(dialog, "xf_edt_id_card");

        // The name contains a digit, which is expected to be rejected before the ID number is
        // checked.
        name.setText("张三1");
        idCard.setText("11010519491231002X");
        click(dialog, "xf_btn_confirm");
        assertEquals("请输入正确的姓名", latestPrompt());

        name.setText("张三");
        // This number differs from the accepted one only in its last character, and it is refused.
        idCard.setText("110105194912310021");
        click(dialog, "xf_btn_confirm");
        assertEquals("身份证号码错误", latestPrompt());

        // The birth-date digits 19490230 name a day that does not exist, and the number is
        // refused.
        idCard.setText("110105194902300020");
        click(dialog, "xf_btn_confirm");
        assertEquals("身份证号码错误", latestPrompt());

        // Cancel closes the dialog without sending anything.
        click(dialog, "xf_btn_cancel");
        assertFalse(dialog.isShowing());
    }
}
