/*
 * Drives XFPaySdk payments through StubHost against XfBackendStub. An order is requested, then the
 * status check chooses between the cashier web view and the complete-account dialog, and the
 * cashier's links or the back key end the payment. The callback records each result as
 * "code:orderid". The tests expect 1000 for a paid order, 1002 for a closed unpaid one, and 1001
 * with a null id when no order could be made.
 */
package com.xf.h5pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xf.h5pay.utlis.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** sdkPay through order, status and the H5 cashier, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    private StubHost host;
    private final List<String> results = new ArrayList<>();
    /**
     * Results are kept in call order, so tests wait on the list size before reading an index.
     */
    private final IXFPayCallback callback = new IXFPayCallback() {
        @Override
        public void OnPayComplete(int code, String orderid) {
            results.add(code + ":" + orderid);
        }
    };

    @Before
    public void setUp() throws Exception {
        host = new StubHost();
    }

    private WebView openCashier() throws InterruptedException {
        host.pay(callback);
        // Waits until a dialog holding the xf_web view shows, then returns that view.
        return (WebView) host.view(host.dialogWith("xf_web"), "xf_web");
    }

    private String orderId() {
        // This is the order id the SDK stored for the current payment; each pay() call replaces
        // it, so it is read right after the cashier opens.
        return XFPayDirector.getInstance().getXFPayParams().getOrderid();
    }

    /** The cashier page, or the player, following a link. */
    private void follow(WebView web, String url) {
        // Calls the page's WebViewClient directly, as a real navigation would, so the SDK's link
        // handling runs without loading anything.
        WebViewClient page = shadowOf(web).getWebViewClient();
        page.shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void statusOpensTheCashierOrTheCompleteAccountDialog() throws Exception {
        WebView web = openCashier();
        String url = shadowOf(web).getLastLoadedUrl();
        // The cashier URL carries the bean's name, goods and amount, the return scheme xfgamepay,
        // the app and package ids from meta-data, the extern value as body, and the new order id.
        assertTrue(url, url.startsWith("http://127.0.0.1:18931/user/appp?title=示例游戏&desc=60钻石&price=600&backurl=xfgamepay"));
        assertTrue(url, url.contains("&appid=1001&packageid=7&") && url.contains("&body=role-9&orderid=" + orderId() + "&"));
        assertTrue(orderId().startsWith("XF"));
        // Opening the cashier makes the SDK send the stub a report of OPEN_ID with 4,
        // asynchronously.
        StubHost.waitFor(() -> host.stub.reports().contains(StubHost.OPEN_ID + ":4"));

        // With policy "1" the same pay call opens the complete-account dialog instead of the
        // cashier.
        host.stub.setRealNamePolicy("1");
        host.pay(callback);
        Dialog account = host.dialogWith("xf_btn_gophone");
        assertTrue(account.isShowing());
    }

    @Test
    public void unpaidOrderGives1002AndPaidOrder1000() throws Exception {
        WebView web = openCashier();
        String unpaid = orderId();
        // The close link on an unpaid order reports 1002 with that order's id and shows no failure
        // toast.
        follow(web, "xfgamepay://close");
        StubHost.waitFor(() -> results.size() == 1);
        assertEquals("1002:" + unpaid, results.get(0));
        assertFalse(ShadowToast.showedToast("支付失败"));

        openCashier();
        Dialog cashier = host.dialogWith("xf_web");
        String paid = orderId();
        // Once the stub marks the order paid, the back key on the cashier reports 1000, shows
        // "支付完成" and closes the dialog.
        host.stub.markPaid(paid);
        cashier.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StubHost.waitFor(() -> results.size() == 2);
        assertEquals("1000:" + paid, results.get(1));
        assertEquals("支付完成", ShadowToast.getTextOfLatestToast());
        assertFalse(cashier.isShowing());
    }

    @Test
    public void weixinLinksOpenWeChatOnlyWhenItIsInstalled() throws Exception {
        final WebView web = openCashier();
        final String payLink = "http://127.0.0.1:18931/user/wxpay?orderid=" + orderId();
        // The link is followed again on every poll until the not-installed toast appears; no
        // activity may start meanwhile.
        StubHost.waitFor(() -> {
            follow(web, payLink);
            return ShadowToast.showedToast("手机没有安装微信，请先安装微信");
        });
        assertNull(shadowOf(host.activity).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(host.activity.getPackageManager()).installPackage(weChat);
        follow(web, payLink);
        StubHost.waitFor(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
        Intent open = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("weixin://wap/pay?prepayid=" + orderId(), open.getDataString());

        follow(web, "weixin://wap/pay?prepayid=direct");
        assertEquals("weixin://wap/pay?prepayid=direct", shadowOf(host.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void anUnreachableOrderServerEndsThePaymentAsFailed() throws Exception {
        String orders = Constant.PAY_REQUESTORDERID;
        // Nothing listens on loopback port 1, so the order request fails; the old address is
        // restored in finally because Constant is static and shared by every test in the JVM.
        Constant.PAY_REQUESTORDERID = "http://127.0.0.1:1/requestorderid";
        try {
            host.pay(callback);
            StubHost.waitFor(() -> results.size() == 1);
        } finally {
            Constant.PAY_REQUESTORDERID = orders;
        }
        // When no order can be created, the callback reports 1001 with a null id and the toast
        // shows "支付失败".
        assertEquals("1001:null", results.get(0));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerErrorShowsItsMessage() throws Exception {
        // An openId the stub does not know makes it answer with an error, and its message "用户不存在"
        // is shown as a toast.
        SPUtils.put(host.activity, "openId|xfyx", "nobody");
        host.pay(callback);
        StubHost.waitFor(() -> ShadowToast.showedToast("用户不存在"));
    }
}
