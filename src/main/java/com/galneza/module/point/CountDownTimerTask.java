/*
 * CountDownTimer that shows the time left on the count-down view as hours, minutes and seconds
 * under a label chosen by the view's type.
 */
package com.galneza.module.point;

import android.os.CountDownTimer;

import com.galneza.utils.ResourceUtils;

import java.util.Locale;

/**
 * Writes the time left under the label of the count-down's type every tick, 00:00:00 at the end.
 */
class CountDownTimerTask extends CountDownTimer {

    final FloatCountDownView countDownView;

    CountDownTimerTask(FloatCountDownView countDownView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.countDownView = countDownView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        showLeft(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        // The final text is 00:00:00, whatever time was left at the last tick.
        showLeft(0);
    }

    private void showLeft(long millis) {
        // Rounds up to whole seconds, so 1 ms left still shows 00:00:01. For example, 3,661,001 ms
        // gives 3662 s, shown as 01:01:02.
        long s = (millis + 999) / 1000;
        // Type 0 takes the first label, and any other type takes the second.
        String label = countDownView.getResources().getString(ResourceUtils.getStringId(countDownView.context,
                countDownView.type == 0 ? "sj_guset_delay_count_down" : "si_game_duration_count_down"));
        countDownView.countDownText.setText(label + "\n"
                + String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }
}
