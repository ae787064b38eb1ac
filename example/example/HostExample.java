/*
 * Drives HostActivity end to end under Robolectric. It starts XfBackendStub and fakes the manifest
 * meta-data, the phone-state permission and the guest sign-in preferences that the SDK reads, then
 * calls buy() and reports which dialog the payment opened. When that dialog holds the cashier web
 * view, it follows the close link as a player would and keeps the main looper running so
 * OnPayComplete can print. All of that setup has to be in place before setup() runs onCreate,
 * because onCreate calls XFPaySdk.init.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.xf.h5pay.XFPayDirector;
import com.xf.h5pay.utlis.SPUtils;
import com.xf.h5pay.utlis.XFGetIDUtlis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.XfBackendStub;

/**
 * Runs HostActivity under Robolectric against the backend stand-in and prints what the payment
 * did: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        XfBackendStub stub = XfBackendStub.start(XfBackendStub.PORT);
        Application app = RuntimeEnvironment.getApplication();
        // What the host's manifest gives: <meta-data android:name="APPID" android:value="1001" /> ...
        Bundle metaData = new Bundle();
        // APPID and PACKAGEID go in as ints and APPKEY as a string, the types Android gives
        // manifest meta-data values such as 1001 and key-1001.
        metaData.putInt("APPID", 1001);
        metaData.putString("APPKEY", "key-1001");
        metaData.putInt("PACKAGEID", 7);
        // The SDK reads meta-data through the PackageManager, so the bundle is written into the
        // package info that Robolectric returns for this app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // What the guest sign-in, which is not in this project, leaves behind.
        stub.registerGuest("guest-openid-1", "guest-device-1");
        // These preference keys carry the guest identity registered on the stub just above, so the
        // stored openid and device value must match what the stub knows.
        SPUtils.put(app, "openid|kgame", "guest-openid-1");
        SPUtils.put(app, "md5|kgame", "guest-device-1");
        SPUtils.put(app, "openId|xfyx", "guest-openid-1");

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.buy();
        Dialog dialog = null;
        // Polls up to 400 times, 25 ms apart (about 10 s), running queued main-thread work each
        // round, because the order and status requests answer from other threads before any dialog
        // appears.
        for (int i = 0; i < 400 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(25);
        }
        System.out.println("order id: " + XFPayDirector.getInstance().getXFPayParams().getOrderid());
        WebView web = dialog.findViewById(XFGetIDUtlis.getId(activity, "xf_web"));
        // A missing web view means the status step opened an account or real-name dialog instead
        // of the cashier; the phone-binding button tells the two apart.
        if (web == null) {
            System.out.println("opened: " + (dialog.findViewById(XFGetIDUtlis.getId(activity, "xf_btn_gophone")) != null
                    ? "the complete-account dialog" : "the real-name dialog"));
            return;
        }
        System.out.println("opened: the H5 cashier, loading " + shadowOf(web).getLastLoadedUrl());
        // The player closes the cashier page without paying.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "xfgamepay://close");
        // About 2.5 s of idling lets the asynchronous handling of the close link deliver
        // OnPayComplete on the main thread.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
