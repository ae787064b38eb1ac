/*
 * Downloads a file through the system DownloadManager into the public Downloads directory while a
 * non-cancelable dialog shows progress, then opens the package installer if the file is an APK.
 * Callers use builder to set the URL and file name and create the views, then show, which
 * registers the completion receiver, enqueues the download, shows the dialog and starts a Timer
 * polling every 2 seconds. Each tick queries the download on the timer thread and posts the byte
 * counts and status to a Handler that updates the bar and text. The completion broadcast for the
 * same id stops the timer, unregisters the receiver, closes the dialog and installs on success.
 */
package com.pelnolio.dialog;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnolio.utils.tools.ResIdUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadProcessDialog {
    private Context context;
    private Dialog dialog;
    private TextView processText;
    private LinearLayout dialogProcessLayout;

    private ProgressBar progressBar;

    private DownloadManager manager;
    private String downloadUrl;
    private String fileName;
    private long downloadId;

    private Timer timer;
    private Handler handler;

    /**
     * Byte count from the previous tick; the handler subtracts it from the current count to get
     * the bytes moved in one 2-second interval.
     */
    long previousBytes = 0;

    class DownloadTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only queries and hands the result to
            // the handler rather than touching views.
            managerPro.updateView();
        }
    }

    class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast arrives for any DownloadManager download, so the id is compared with
            // the one this dialog enqueued; a missing extra yields -1, which matches no enqueued
            // id.
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (completeDownloadId == downloadId) {//下载完成的是当前任务
                // Stops further ticks before the dialog goes away; a cancelled Timer cannot
                // schedule again, so show works once per instance.
                timer.cancel();
                timer.purge();

                dismiss();
                //下载成功时才执行安装Apk
                if (managerPro.getBytesAndStatus()[2] == DownloadManager.STATUS_SUCCESSFUL) {
                    // Status is read again from DownloadManager, and only STATUS_SUCCESSFUL leads
                    // to the installer.
                    managerPro.installNewVersion();
                }

            }
        }
    }

    private CompleteReceiver completeReceiver;

    //操作类
    class DownloadManagerPro {
        void installNewVersion() {
            // Rebuilds the path startDownloading handed to DownloadManager: the public Downloads
            // directory plus fileName.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/"
                    + fileName);

            // Files not ending in .apk are downloaded but nothing is opened.
            if (fileName.endsWith(".apk")) {
                Intent intent = new Intent();
                // NEW_TASK lets the installer activity start even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }

        void updateView() {
            long[] bytesAndStatus = getBytesAndStatus();
            // what 0 is the only message the handler acts on; the array travels as obj.
            handler.sendMessage(handler.obtainMessage(0, bytesAndStatus));
        }

        long[] getBytesAndStatus() {
            // Layout is [bytes so far, total bytes, status]; the defaults stay when no row matches
            // downloadId, the handler treats -1 as an unknown size, and 0 equals no
            // DownloadManager status constant.
            long[] bytesAndStatus = new long[]{-1, -1, 0};
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);

            Cursor queryFile = null;
            try {
                queryFile = manager.query(query);
                if (queryFile != null && queryFile.moveToFirst()) {
                    bytesAndStatus[0] = queryFile.getLong(queryFile.getColumnIndexOrThrow(
                            DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    bytesAndStatus[1] = queryFile.getLong(queryFile.getColumnIndexOrThrow(
                            DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    bytesAndStatus[2] = queryFile.getLong(queryFile.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                if (queryFile != null) {
                    // Closed in finally so the cursor is released even when a column lookup
                    // throws.
                    queryFile.close();
                }
            }
            return bytesAndStatus;
        }
    }


    private DownloadManagerPro managerPro;

    private Display display;

    public DownloadProcessDialog(Context context) {
        this.context = context;
        timer = new Timer();
        // Handler() binds to the Looper of the constructing thread, so the constructor must run on
        // a thread with a Looper, normally the main thread, for the view updates here to be legal.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    long[] bytesAndStatus = (long[]) msg.obj;

                    // Divided by 2 because ticks are 2000 ms apart: 3,145,728 new bytes is 3 MB,
                    // giving 1.5 M/s.
                    double speed = ((double) (bytesAndStatus[0] - previousBytes) / 1024 / 1024) / 2;

                    previousBytes = bytesAndStatus[0];
                    double downloading = (double) bytesAndStatus[0] / 1024 / 1024;
                    double total = (double) bytesAndStatus[1] / 1024 / 1024;

                    // While either count is -1 the size is not known yet, so the views are left as
                    // they are unless the status is failed.
                    if ((bytesAndStatus[0] == -1) || (bytesAndStatus[1] == -1) || (bytesAndStatus[2] == DownloadManager.STATUS_FAILED)) {
                        if (bytesAndStatus[2] == DownloadManager.STATUS_FAILED) {
                            processText.setText("下载失败，请检查当前网络");
                        }
                    } else {
                        //保留一位小数
                        DecimalFormat df = new DecimalFormat("#,##0.#");

                        // Percentage of the total, e.g. 3 MB of 10 MB sets progress 30; the text
                        // format prints 10.0 as "10" and 1.25 as "1.2".
                        progressBar.setProgress((int) (100.0 * downloading / total));

                        processText.setText(df.format(speed) + "M/s  " + df.format(downloading) + "M/" + df.format(total) + "M");
                    }
                }
            }
        };

        managerPro = new DownloadManagerPro();

        completeReceiver = new CompleteReceiver();

        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before show, since it creates the dialog and views that show and the handler use.
     * screenSize 2 sizes the panel to 70% of the display width and 50% of its height, 1 to 70% and
     * 30%, e.g. 1080x1920 with 2 gives 756x960; other values keep the layout's own size.
     */
    public DownloadProcessDialog builder(String downloadUrl,
                                          String fileName, int screenSize) {
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;

        View dialogView = LayoutInflater.from(context)
                .inflate(ResIdUtil.getLayoutId(context, "xf_view_dialog_download_processor"), null);

        dialogProcessLayout = dialogView.findViewById(ResIdUtil.getId(context, "xf_layout_dialog_processor"));
        processText = dialogView.findViewById(ResIdUtil.getId(context, "xf_text_dialog_process"));
        progressBar = dialogView.findViewById(ResIdUtil.getId(context, "xf_progress_dialog_download"));

        dialog = new Dialog(context, ResIdUtil.getStyleId(context, "DownloadTipDialogStyle"));
        dialog.setContentView(dialogView);
        // Neither the back key nor an outside touch closes it; only the completion receiver
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        //设置对话框的大小
        if (screenSize == 2) {
            dialogProcessLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.7), (int) (display.getHeight() * 0.5)));
        } else if (screenSize == 1) {
            dialogProcessLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.7), (int) (display.getHeight() * 0.3)));
        }

        return this;
    }

    private void startDownloading() {

        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.allowScanningByMediaScanner();
        //不在通知栏显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // The file lands in the public Downloads directory under fileName, the same path
        // installNewVersion opens later.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // The returned id is what the poller and the completion receiver match against.
        downloadId = manager.enqueue(request);
    }

    public void show() {
        // Registered before enqueueing so a completion broadcast cannot arrive before the receiver
        // is listening; startDownloading must also precede the timer, whose first tick runs at
        // once and needs manager and downloadId.
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        startDownloading();

        dialog.show();

        timer.scheduleAtFixedRate(new DownloadTask(), 0, 2000);
    }

    private void dismiss() {
        // Called only from the receiver, pairing with the single registration in show.
        context.unregisterReceiver(completeReceiver);

        dialog.dismiss();
    }
}
