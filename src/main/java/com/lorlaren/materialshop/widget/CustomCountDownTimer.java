/*
 * Counts down on a TextView with whole-second labels such as "59s". It hides a resend button as
 * soon as the timer is constructed and swaps the two views back when the countdown finishes.
 */
package com.lorlaren.materialshop.widget;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class CustomCountDownTimer extends CountDownTimer {
    private final TextView btnRegainCode;
    private final TextView textCountDown;

    /**
     * @param millisInFuture 总的时间
     * @param countDownInterval 间隔时间
     **/
    public CustomCountDownTimer(long millisInFuture, long countDownInterval, TextView btnRegainCode, TextView textCountDown) {
        super(millisInFuture, countDownInterval);
        this.btnRegainCode = btnRegainCode;
        this.textCountDown = textCountDown;
        // The swap happens in the constructor, not in start(), so creating the timer changes the
        // UI right away.
        this.btnRegainCode.setVisibility(View.INVISIBLE);
        this.textCountDown.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        textCountDown.setVisibility(View.INVISIBLE);
        btnRegainCode.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates: 1999 ms left reads "1s" and 999 ms left reads "0s".
        textCountDown.setText(millisUntilFinished / 1000 + "s");
    }

}
