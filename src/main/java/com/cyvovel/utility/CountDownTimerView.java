/*
 * A TextView that counts down from a stored time, showing it as mm:ss and reporting each tick and
 * the end to a TimerListener. setTime must come before startCountDown, and each start runs again
 * from that stored time.
 */
package com.cyvovel.utility;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountDownTimerView extends TextView {

    private long time;
    private CountDownTimer timer;
    private TimerListener listener;

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(long millis) {
        time = millis;
        showTime(millis);
    }

    public void setOnTimerListener(TimerListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        // Cancels any running timer first, so that two timers never update the text at once.
        stopCountDown();
        // Ticks come every 1000 ms. A listener must be set before starting, because both callbacks
        // call it.
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTime(millisUntilFinished);
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                showTime(0);
                listener.onFinish();
            }
        }.start();
    }

    public void stopCountDown() {
        if (timer != null)
            timer.cancel();
    }

    private void showTime(long millis) {
        // Rounds up to whole seconds, so 1 ms shows "00:01" and 61500 ms becomes 62 s, "01:02";
        // only 0 shows "00:00". Minutes are not capped, so 6000 s shows "100:00".
        long seconds = (millis + 999) / 1000;
        setText(String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public interface TimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
