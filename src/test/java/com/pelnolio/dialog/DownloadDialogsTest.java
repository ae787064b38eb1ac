/*
 * Exercises DownloadTipDialog and DownloadProcessDialog inside a Robolectric activity. The tip
 * tests check which button layout shows and what a click does. The process test checks that the
 * dialog enqueues a DownloadManager request, follows its progress and status, and reacts to the
 * completion broadcast. Views are found by resource name through ResIdUtil, and the shadow below
 * reshapes DownloadManager queries so the dialog's cursor reads work.
 */
package com.pelnolio.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelnolio.utils.tools.ResIdUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadDialogsTest.StatusAsLongDownloadManager.class)
public class DownloadDialogsTest {

    /** Robolectric's cursor gives the status only through getInt; a device's also through getLong. */
    @Implements(DownloadManager.class)
    public static class StatusAsLongDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Only these four columns are copied, so the rebuilt cursor holds nothing else from
            // the request.
            String[] columns = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_STATUS};
            // Reading through the stock shadow keeps the requests and the values the test sets on
            // them; only the cursor type changes.
            Cursor requests = super.query(query);
            MatrixCursor rows = new MatrixCursor(columns);
            while (requests.moveToNext()) {
                // The status goes into the MatrixCursor as an int, and that cursor returns it
                // through getLong as well as getInt.
                rows.addRow(new Object[]{requests.getLong(requests.getColumnIndex(columns[0])),
                        requests.getLong(requests.getColumnIndex(columns[1])),
                        requests.getLong(requests.getColumnIndex(columns[2])),
                        requests.getInt(requests.getColumnIndex(columns[3]))});
            }
            // The source cursor is closed once its rows are copied; the caller receives the
            // MatrixCursor.
            requests.close();
            return rows;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        // A fully set-up activity gives the dialogs a window to attach to and a context for
        // resource lookups.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View view(Dialog dialog, String name) {
        // The id is looked up by name in the activity's package.
        return dialog.findViewById(ResIdUtil.getId(activity, name));
    }

    @Test
    public void forceTipShowsOnlyTheDownloadButton() {
        final List<String> clicks = new ArrayList<>();
        // builder(2, true) gives the variant with only the force-download button: the cancel
        // layout is gone, and a click runs the positive listener and closes the dialog even though
        // a negative button was set.
        new DownloadTipDialog(activity).builder(2, true).setTitle("发现新版本").setMessage("请更新")
                .setPositiveButton("立即下载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks.add("download");
                    }
                }).setNegativeButton("取消", null).show();
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals("发现新版本", ((TextView) view(dialog, "xf_text_dialog_tip_title")).getText().toString());
        assertEquals(View.GONE, view(dialog, "xf_layout_dialog_tip_with_cancel").getVisibility());
        assertEquals(View.VISIBLE, view(dialog, "xf_layout_dialog_tip_without_cancel").getVisibility());
        View download = view(dialog, "xf_btn_dialog_tip_force_download");
        assertEquals("立即下载", ((TextView) download).getText().toString());
        download.performClick();
        assertEquals("[download]", clicks.toString());
        // The dialog has to close by itself, because the listener here only records the click.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tipWithCancelRunsTheNegativeAction() {
        final List<String> clicks = new ArrayList<>();
        View.OnClickListener record = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(((TextView) v).getText().toString());
            }
        };
        // With false the cancel layout stays and the force layout is hidden; the shared listener
        // records the text of the clicked view, so the list shows which button ran.
        new DownloadTipDialog(activity).builder(1, false).setMessage("有新版本")
                .setPositiveButton("下载", record).setNegativeButton("以后再说", record).show();
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals(View.GONE, view(dialog, "xf_layout_dialog_tip_without_cancel").getVisibility());
        view(dialog, "xf_btn_dialog_tip_cancel").performClick();
        assertEquals("[以后再说]", clicks.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void processDialogFollowsTheDownloadAndInstallsTheApk() throws Exception {
        // Building the process dialog enqueues its download at once, which the request count of 1
        // right after show() confirms.
        new DownloadProcessDialog(activity).builder("http://127.0.0.1:18931/files/game.apk", "game.apk", 1).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView process = (TextView) view(dialog, "xf_text_dialog_process");

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        Cursor enqueued = manager.query(new DownloadManager.Query());
        assertTrue(enqueued.moveToFirst());
        long id = enqueued.getLong(enqueued.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals("http://127.0.0.1:18931/files/game.apk", shadowOf(request).getUri().toString());

        // Sizes are in bytes, so 1 MiB of 4 MiB must read as 1M/4M; the wait stops at the first
        // progress text, and the exact figure is checked after it.
        shadowOf(request).setTotalSize(4 * 1024 * 1024);
        shadowOf(request).setBytesSoFar(1024 * 1024);
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        assertTrue(waitForText(process, "M/4M"));
        assertTrue(process.getText().toString().endsWith("1M/4M"));

        // A failed status has to switch the text to the network-failure message on a later poll.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        assertTrue(waitForText(process, "下载失败，请检查当前网络"));

        // A completion broadcast for the failed download closes the dialog and starts no activity.
        complete(id);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // A second dialog enqueues a second request; moveToLast picks that one because the first
        // request is still listed.
        new DownloadProcessDialog(activity).builder("http://127.0.0.1:18931/files/game.apk", "game.apk", 1).show();
        enqueued = manager.query(new DownloadManager.Query());
        assertTrue(enqueued.moveToLast());
        id = enqueued.getLong(enqueued.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        // Only after a successful status does the completion broadcast start an ACTION_VIEW intent
        // typed as an APK, whose path ends in the file name given to builder().
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        complete(id);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/game.apk"));
    }

    private void complete(long id) {
        // The extra carries the download id; idling the main looper lets the registered receiver
        // run before the caller checks the result.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog's timer polls DownloadManager every 2 s on its own thread. */
    private boolean waitForText(TextView view, String part) throws InterruptedException {
        // Up to 100 rounds 50 ms apart, about 5 s, long enough for more than one poll; each round
        // runs posted main-thread work so text updates land.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getText().toString().contains(part)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
