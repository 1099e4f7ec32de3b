/*
 * Builds and shows modal message dialogs with one or two buttons on top of an Activity. All of
 * them share the single static alertDialog slot: each show method first calls dismissDialog to
 * close and clear the current dialog, then inflates a fresh layout, wires the buttons and stores
 * the new Dialog there. Button clicks run the caller's left-button callback where there is one,
 * then close whatever dialog is held at that moment. Exceptions from building, showing or
 * dismissing are caught and logged under the "ProgressDialogUtil" tag, so callers never see a
 * failure.
 */
package com.lorlaren.materialshop.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaren.materialshop.MSApplication;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.util.LogUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 对话框实现类
 */

public class AlertDialogUtil {
    /**
     * 自定义倒计时类
     */
    private static CustomCountDownTimer downTimer;
    /**
     * Only one dialog is tracked at a time; each show method dismisses the one before and takes
     * its place.
     */
    private static Dialog alertDialog = null;

    /**
     * 自定义倒计时
     */
    private static class CustomCountDownTimer extends CountDownTimer {
        /**
         * Holds the resend button and the countdown label; the timer only toggles which of the two
         * is visible and rewrites the label's text.
         */
        private final TextView btnRegainCode;
        private final TextView textCountDown;

        /**
         * @param millisInFuture 总的时间
         * @param countDownInterval 间隔时间
         */
        public CustomCountDownTimer(long millisInFuture, long countDownInterval, TextView btnRegainCode,
                                    TextView textCountDown) {
            super(millisInFuture, countDownInterval);
            this.btnRegainCode = btnRegainCode;
            this.textCountDown = textCountDown;
            // The visibility swap happens as soon as the timer is constructed, before start() is
            // called, so the resend button is hidden even if the timer never runs.
            this.btnRegainCode.setVisibility(View.INVISIBLE);
            this.textCountDown.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            // Reverses the constructor's swap: the countdown label hides and the resend button
            // comes back.
            textCountDown.setVisibility(View.INVISIBLE);
            btnRegainCode.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59500 ms left shows as "59s" and the last
            // partial second shows as "0s".
            textCountDown.setText(millisUntilFinished / 1000 + "s");
        }

    }

    /**
     * Closes the held dialog if it is on screen and clears the slot, so the next show call builds
     * a new Dialog instead of reusing one.
     */
    public static void dismissDialog() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // Cleared even when the dialog was already closed, for example by the back key,
            // because setCancelable(true) lets the user dismiss it without any callback running.
            alertDialog = null;
        } catch (Exception e) {
            LogUtil.logErrorWithTag("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * 对话框事件监听接口
     */
    public interface OnClickListener {
        /**
         * 左侧按钮点击事件
         */
        void onLeftButtonClickListener();

        /**
         * 右侧按钮点击事件
         */
        void onRightButtonClickListener();
    }

    /**
     * Hides the soft keyboard attached to the given field's window, then closes and clears the
     * dialog in the same way as dismissDialog.
     */
    private static void pointPayDismissDialog(EditText codeCheck) {
        try {
            // Uses the application context to get the input method service, so this works after
            // the field's Activity context is no longer at hand.
            InputMethodManager imm = (InputMethodManager) MSApplication.getInstance().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(codeCheck.getWindowToken(), 0);

            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        } catch (Exception e) {
            LogUtil.logErrorWithTag("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * 展示可定义多样式对话框
     *
     * @param actxt 跳转起始位置的界面
     * @param sTitle 标题文字
     * @param sContent 主体内容
     * @param onClickListener 点击事件监听
     */
    public static void showLoadingDialog(Activity actxt, String sTitle, String sContent,
                                         final OnClickListener onClickListener) {
        try {
            // The previous dialog is dismissed before the new one takes its place.
            if (alertDialog != null) {
                dismissDialog();
                alertDialog = null;
            }
            if (alertDialog == null) {
                // Inflated with a null parent, so the layout's root params are dropped;
                // setContentView below supplies fill-parent params in their place.
                View dialogView = LayoutInflater.from(actxt).inflate(R.layout.alert_dialog, null);
                alertDialog = new Dialog(actxt, R.style.loading_dialog);
                // A transparent window background leaves only the inflated layout visible, with no
                // default dialog frame.
                alertDialog.getWindow().setBackgroundDrawableResource(R.color.color_transparent);// 去掉背景遮罩
                alertDialog.setCancelable(true);
                alertDialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                final TextView txt_alert_title = (TextView) dialogView.findViewById(R.id.dialog_title);
                final TextView txt_content = (TextView) dialogView.findViewById(R.id.dialog_content);
                final TextView right_btn = (TextView) dialogView.findViewById(R.id.dialog_right_btn);
                final TextView left_btn = (TextView) dialogView.findViewById(R.id.dialog_left_btn);
                txt_alert_title.setText(sTitle);
                // A blank or null content string leaves the content view at whatever visibility
                // the layout gives it; only non-blank text is shown.
                if (StringUtils.isNotBlank(sContent)) {
                    txt_content.setVisibility(View.VISIBLE);
                    txt_content.setText(sContent);
                }
                // The right button only closes the dialog; onRightButtonClickListener is never
                // called from here.
                right_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogUtil.dismissDialog();
                    }
                });
                left_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback runs before the dismiss. Because dismissDialog acts on
                        // whatever alertDialog holds at that moment, a dialog opened from inside
                        // the callback is the one that gets closed.
                        if (onClickListener != null) {
                            onClickListener.onLeftButtonClickListener();
                        }
                        AlertDialogUtil.dismissDialog();
                    }
                });
            }
            alertDialog.show();
        } catch (Exception e) {
            LogUtil.logErrorWithTag("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * Same flow as showLoadingDialog, but it uses a layout whose only wired control is the left
     * button, labelled with the ok string. A null listener still closes the dialog on click.
     */
    public static void showOneButtonDialog(Activity actxt, String sTitle, String sContent,
                                           final OnClickListener onClickListener) {
        try {
            if (alertDialog != null) {
                dismissDialog();
                alertDialog = null;
            }
            if (alertDialog == null) {
                View dialogView = LayoutInflater.from(actxt).inflate(R.layout.upload_auth_photo_alert_dialog, null);
                alertDialog = new Dialog(actxt, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawableResource(R.color.color_transparent);// 去掉背景遮罩
                alertDialog.setCancelable(true);
                alertDialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                final TextView txt_alert_title = (TextView) dialogView.findViewById(R.id.dialog_title);
                final TextView txt_content = (TextView) dialogView.findViewById(R.id.dialog_content);
                final TextView left_btn = (TextView) dialogView.findViewById(R.id.dialog_left_btn);
                // The button label comes from the Activity's resources, so it follows the
                // Activity's locale.
                left_btn.setText(actxt.getString(R.string.ok));
                txt_alert_title.setText(sTitle);
                if (StringUtils.isNotBlank(sContent)) {
                    txt_content.setVisibility(View.VISIBLE);
                    txt_content.setText(sContent);
                }
                left_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onLeftButtonClickListener();
                        }
                        AlertDialogUtil.dismissDialog();
                    }
                });
            }
            alertDialog.show();
        } catch (Exception e) {
            LogUtil.logErrorWithTag("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * Uses the same layout as showLoadingDialog, with the left button relabelled ok and the right
     * button relabelled cancel. Only the ok path calls back, through onLeftButtonClickListener.
     */
    public static void showTwoButtonDialog(Activity actxt, String sTitle, String sContent,
                                           final OnClickListener onClickListener) {
        try {
            if (alertDialog != null) {
                dismissDialog();
                alertDialog = null;
            }
            if (alertDialog == null) {
                View dialogView = LayoutInflater.from(actxt).inflate(R.layout.alert_dialog, null);
                alertDialog = new Dialog(actxt, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawableResource(R.color.color_transparent);// 去掉背景遮罩
                alertDialog.setCancelable(true);
                alertDialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                final TextView txt_alert_title = (TextView) dialogView.findViewById(R.id.dialog_title);
                final TextView txt_content = (TextView) dialogView.findViewById(R.id.dialog_content);
                final TextView left_btn = (TextView) dialogView.findViewById(R.id.dialog_left_btn);
                final TextView right_btn = (TextView) dialogView.findViewById(R.id.dialog_right_btn);
                left_btn.setText(actxt.getString(R.string.ok));
                right_btn.setText(actxt.getString(R.string.cancel));
                txt_alert_title.setText(sTitle);
                if (StringUtils.isNotBlank(sContent)) {
                    txt_content.setVisibility(View.VISIBLE);
                    txt_content.setText(sContent);
                }
                left_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onLeftButtonClickListener();
                        }
                        AlertDialogUtil.dismissDialog();
                    }
                });
                // Cancel closes the dialog without telling the listener; callers that need to
                // react to cancel get no signal.
                right_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogUtil.dismissDialog();
                    }
                });
            }

            alertDialog.show();
        } catch (Exception e) {
            LogUtil.logErrorWithTag("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * Callback pair for a code-entry dialog: the entered code is passed as a String on confirm,
     * and onCancel is called with no data.
     */
    public interface OnPointPayClickListener {
        void onPointPayClick(String codeCheck);

        void onCancel();
    }
}
