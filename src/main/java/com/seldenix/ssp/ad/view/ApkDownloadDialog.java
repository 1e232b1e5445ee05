/*
 * Wraps an AlertDialog.Builder. The setters add a title and buttons, and show builds the dialog
 * with a fixed message, keeping it so that button callbacks can find their Button. Setters called
 * after show don't change the dialog on screen.
 */
package com.seldenix.ssp.ad.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Asks whether to download an app; a button runs its listener, then the dialog closes.
 */
public class ApkDownloadDialog {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public ApkDownloadDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void setApkName(String apkName) {
        builder.setTitle(apkName);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        builder.setNegativeButton(textId, click(listener));
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        builder.setPositiveButton(textId, click(listener));
    }

    private DialogInterface.OnClickListener click(View.OnClickListener listener) {
        // dialog is read only when a button is pressed, which is after show has set it; the
        // listener gets the pressed Button as its view, and AlertDialog closes itself afterwards.
        return (d, which) -> listener.onClick(dialog.getButton(which));
    }

    public void show() {
        dialog = builder.setMessage("下载此应用？").create();
        dialog.show();
    }
}
