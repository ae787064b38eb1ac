/*
 * Builds a download prompt dialog in one of two modes chosen in builder: forced, with a single
 * download button and no cancel, or optional, with download and cancel buttons. The chained
 * setters fill in the title, message and buttons and must come after builder, which creates the
 * views they write to. Each wired button runs the caller's listener and then dismisses the dialog.
 */
package com.pelnolio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnolio.utils.tools.ResIdUtil;

public class DownloadTipDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout dialogTipLayout;
    private LinearLayout downloadForceLayout;
    private LinearLayout downloadLayout;
    private Button downloadForceButton;
    private Button downloadButton;
    private Button cancelButton;
    private TextView titleText;
    private TextView msgText;

    private Display display;
    /**
     * Set in builder; decides which button set is looked up there and which one the button setters
     * wire.
     */
    private boolean isForce = false;

    public DownloadTipDialog(@NonNull Context context) {
        this.context = context;
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public DownloadTipDialog builder(int screenSize, boolean force) {
        isForce = force;

        View dialogView = LayoutInflater.from(context)
                .inflate(ResIdUtil.getLayoutId(context, "xf_view_dialog_download_tip"), null);

        dialogTipLayout = dialogView.findViewById(ResIdUtil.getId(context, "xf_layout_dialog_tip"));

        downloadForceLayout = dialogView.findViewById(ResIdUtil.getId(context, "xf_layout_dialog_tip_without_cancel"));
        downloadLayout = dialogView.findViewById(ResIdUtil.getId(context, "xf_layout_dialog_tip_with_cancel"));
        titleText = dialogView.findViewById(ResIdUtil.getId(context, "xf_text_dialog_tip_title"));
        msgText = dialogView.findViewById(ResIdUtil.getId(context, "xf_text_dialog_tip_msg"));

        // Only the visible mode's buttons are looked up; the other fields stay null, which is why
        // the button setters branch on isForce as well.
        if (isForce) {
            downloadForceLayout.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.GONE);

            downloadForceButton = dialogView.findViewById(ResIdUtil.getId(context, "xf_btn_dialog_tip_force_download"));
        } else {
            downloadLayout.setVisibility(View.VISIBLE);
            downloadForceLayout.setVisibility(View.GONE);

            cancelButton = dialogView.findViewById(ResIdUtil.getId(context, "xf_btn_dialog_tip_cancel"));
            downloadButton = dialogView.findViewById(ResIdUtil.getId(context, "xf_btn_dialog_tip_download"));
        }

        dialog = new Dialog(context, ResIdUtil.getStyleId(context, "DownloadTipDialogStyle"));
        dialog.setContentView(dialogView);
        // setCancelable is left at the Dialog default here, so only outside touches are blocked.
        dialog.setCanceledOnTouchOutside(false);

        //设置对话框的大小
        if (screenSize == 2) {
            dialogTipLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.7), (int) (display.getHeight() * 0.5)));
        } else if (screenSize == 1) {
            dialogTipLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.7), (int) (display.getHeight() * 0.3)));
        }

        return this;
    }

    public DownloadTipDialog setTitle(String title) {
        // titleText exists only after builder; calling this earlier throws NullPointerException.
        titleText.setText(title);

        return this;
    }

    public DownloadTipDialog setMessage(String msg) {
        msgText.setText(msg);

        return this;
    }

    public DownloadTipDialog setPositiveButton(String text, final View.OnClickListener listener) {
        if (isForce) {
            downloadForceButton.setText(text);

            downloadForceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismissal; a null listener throws
                    // NullPointerException on click and the dialog stays open.
                    listener.onClick(v);

                    dialog.dismiss();
                }
            });
        } else {
            downloadButton.setText(text);

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);

                    dialog.dismiss();
                }
            });
        }

        return this;
    }

    public DownloadTipDialog setNegativeButton(String text, final View.OnClickListener listener) {
        // Forced mode has no cancel button, so text and listener are ignored and the call only
        // returns this.
        if (!isForce) {
            cancelButton.setText(text);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);

                    dialog.dismiss();
                }
            });
        }

        return this;
    }

    public void show(){
        // Buttons whose setter was never called have no click handler and do not close the dialog.
        dialog.show();
    }
}
