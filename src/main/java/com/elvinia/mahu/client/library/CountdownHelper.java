package com.elvinia.mahu.client.library;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The SMS-code button's countdown: while it runs the button is disabled and shows the remaining
 * seconds through the format; when it ends (or on reset) the idle text and background come back.
 */
public class CountdownHelper {
    private final int seconds;
    private final String format;
    private final String idleText;
    private final int idleBackground;
    private final int countingBackground;
    private Button button;
    private CountDownTimer timer;

    public CountdownHelper(int seconds, String format, String idleText, int idleBackground, int countingBackground) {
        this.seconds = seconds;
        this.format = format;
        this.idleText = idleText;
        this.idleBackground = idleBackground;
        this.countingBackground = countingBackground;
    }

    /**
     * Shows the countdown on this button from now on; a running countdown carries on there.
     */
    public void bind(Button button) {
        this.button = button;
        if (timer == null) {
            showIdle();
        }
    }

    public void start() {
        cancelTimer();
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (button != null) {
                    button.setEnabled(false);
                    button.setBackgroundResource(countingBackground);
                    button.setText(String.format(format, (millisUntilFinished + 999) / 1000));
                }
            }

            @Override
            public void onFinish() {
                timer = null;
                showIdle();
            }
        };
        timer.start();
    }

    public void reset() {
        cancelTimer();
        showIdle();
    }

    /**
     * Stops the countdown and lets go of the button.
     */
    public void release() {
        cancelTimer();
        button = null;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showIdle() {
        if (button != null) {
            button.setEnabled(true);
            button.setBackgroundResource(idleBackground);
            button.setText(idleText);
        }
    }
}
