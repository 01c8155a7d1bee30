/*
 * CountDownTimer calls onTick at each interval and onFinish at the end, both on the thread that
 * created the timer.
 */
package app.campaign2;

import android.os.CountDownTimer;

import net.welsalin.service.SubCountDownTimerServices;

/**
 * The overlay countdown of SubCountDownTimerServices: shows the seconds left in its time text.
 */
public class SubCountDownTick extends CountDownTimer {
    public final SubCountDownTimerServices service;

    public SubCountDownTick(SubCountDownTimerServices service, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds, rounded down: 4,999 ms left shows 4.
        service.timeRequiredText.setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        // Set here because the last tick can land above zero.
        service.timeRequiredText.setText("0");
    }
}
