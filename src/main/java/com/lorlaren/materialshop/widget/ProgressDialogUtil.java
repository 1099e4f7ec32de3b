/*
 * Keeps a single loading dialog in a static field. Showing a new dialog first dismisses the
 * current one, and dismissing always clears the field.
 */
package com.lorlaren.materialshop.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.util.LogUtil;

/**
 * One loading dialog at a time: showing a new one closes the one before.
 */
public class ProgressDialogUtil {

    /**
     * A static reference that holds the dialog and therefore its Context until it is dismissed.
     */
    private static Dialog loadingDialog;

    public static void showLoadingDialog(Context context, int messageRes) {
        // Closes any dialog already showing, so two loading dialogs never stack.
        dismissLoadingDialog();
        loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setContentView(R.layout.dialog_loading);
        ((TextView) loadingDialog.findViewById(R.id.loading_dialog_message)).setText(messageRes);
        // Touches outside do not close it; only dismissLoadingDialog does.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Harmless when no dialog shows.
     */
    public static void dismissLoadingDialog() {
        // dismiss can throw if the window of the dialog's Activity is already gone, so the
        // exception is logged instead of propagating.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.logErrorWithTag("ProgressDialogUtil", e.toString());
        }
        // Cleared in every case, so the next show always starts fresh.
        loadingDialog = null;
    }
}
