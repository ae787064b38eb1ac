/*
 * Checks that XFPaySdk.init copies the APPID, APPKEY and PACKAGEID meta-data of the host app into
 * Constant as strings and stores the orientation flag, and that a missing value shows a toast
 * naming it. Meta-data is supplied by replacing the application info that Robolectric's package
 * manager reports for the activity's package. The Constant fields are static, so they are blanked
 * before every init.
 */
package com.xf.h5pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XFPaySdkInitTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These fields are static and keep their values across tests, so each init starts from
        // empty values rather than from what another test stored.
        Constant.APPID = "";
        Constant.APPKEY = "";
        Constant.PACKAGEID = "";
    }

    private void hostMetaData(Bundle metaData) {
        // A null bundle means the package has no meta-data at all. The last case of
        // aMissingValueShowsItsToast relies on that.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    @Test
    public void initReadsTheHostsMetaData() {
        Bundle metaData = new Bundle();
        metaData.putInt("APPID", 1001);
        metaData.putString("APPKEY", "key-1001");
        metaData.putInt("PACKAGEID", 7);
        hostMetaData(metaData);

        XFPaySdk.init(activity, true);

        // APPID and PACKAGEID are put in as ints, yet they are expected back as the strings "1001"
        // and "7".
        assertEquals("1001", Constant.APPID);
        assertEquals("key-1001", Constant.APPKEY);
        assertEquals("7", Constant.PACKAGEID);
        assertEquals(true, Constant.ORIENTATION);
        assertFalse(ShadowToast.showedToast("APPKEY错误"));
    }

    @Test
    public void aMissingValueShowsItsToast() {
        Bundle metaData = new Bundle();
        metaData.putInt("APPID", 1001);
        metaData.putInt("PACKAGEID", 7);
        hostMetaData(metaData);
        XFPaySdk.init(activity, false);
        // With only APPKEY missing, the latest toast must name APPKEY.
        assertEquals("APPKEY错误", ShadowToast.getTextOfLatestToast());

        metaData = new Bundle();
        metaData.putString("APPKEY", "key-1001");
        metaData.putInt("PACKAGEID", 7);
        initAgainWith(metaData);
        assertEquals("APPID错误", ShadowToast.getTextOfLatestToast());

        metaData = new Bundle();
        metaData.putInt("APPID", 1001);
        metaData.putString("APPKEY", "key-1001");
        initAgainWith(metaData);
        assertEquals("PACKAGEID错误", ShadowToast.getTextOfLatestToast());

        initAgainWith(null);
        // With no meta-data at all, the latest toast is expected to name APPID.
        assertEquals("APPID错误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * This clears both the static values and the recorded toasts, so getTextOfLatestToast reflects
     * only this init.
     */
    private void initAgainWith(Bundle metaData) {
        Constant.APPID = "";
        Constant.APPKEY = "";
        Constant.PACKAGEID = "";
        ShadowToast.reset();
        hostMetaData(metaData);
        XFPaySdk.init(activity, false);
    }
}
