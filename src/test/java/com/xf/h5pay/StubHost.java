package com.xf.h5pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.xf.h5pay.bean.XFPayBean;
import com.xf.h5pay.utlis.SPUtils;
import com.xf.h5pay.utlis.XFGetIDUtlis;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubs.XfBackendStub;

/**
 * The host app under Robolectric, with the backend stand-in running in-process: the host's
 * meta-data, the phone-state permission it grants, and a guest signed in as the sign-in would.
 */
public class StubHost {

    public static final String OPEN_ID = "guest-openid-1";
    public static final String DEVICE_KEY = "guest-device-1";

    public final Activity activity;
    public final XfBackendStub stub;

    public StubHost() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Bundle metaData = new Bundle();
        metaData.putInt("APPID", 1001);
        metaData.putString("APPKEY", "key-1001");
        metaData.putInt("PACKAGEID", 7);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        stub = XfBackendStub.start(XfBackendStub.PORT);
        stub.reset();
        stub.registerGuest(OPEN_ID, DEVICE_KEY);
        SPUtils.put(activity, "openid|kgame", OPEN_ID);
        SPUtils.put(activity, "md5|kgame", DEVICE_KEY);
        SPUtils.put(activity, "openId|xfyx", OPEN_ID);
        Constant.APPID = "";
        Constant.APPKEY = "";
        Constant.PACKAGEID = "";
        XFPaySdk.init(activity, false);
    }

    /** Runs the main looper until the condition holds, while the network answers. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("timed out", false);
    }

    public View view(Dialog dialog, String name) {
        return dialog.findViewById(XFGetIDUtlis.getId(activity, name));
    }

    /** The latest dialog, once it shows and holds this view. */
    public Dialog dialogWith(final String name) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && view(ShadowDialog.getLatestDialog(), name) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** A player's click, past the dialogs' one-second debounce on the wall clock. */
    public void click(Dialog dialog, String name) throws InterruptedException {
        Thread.sleep(1001);
        view(dialog, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a payment, past sdkPay's two-second debounce. */
    public void pay(IXFPayCallback callback) throws InterruptedException {
        Thread.sleep(2001);
        XFPayBean bean = new XFPayBean();
        bean.setAppname("示例游戏");
        bean.setGoods("60钻石");
        bean.setAmount("600");
        bean.setExtern("role-9");
        XFPaySdk.sdkPay(activity, bean, callback);
    }
}
