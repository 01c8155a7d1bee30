package app.data;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import app.campaign2.ViewVideoFragment;
import app.campaign2.ViewVideoTimer;

/**
 * Counts down in intervals on a handler. Each tick shows the remaining
 * seconds of the view video timer; when it finishes the view is counted.
 */
public abstract class CountDownTimer2 {
    /**
     * Starts at -1 and returns to -1 on cancel.
     */
    public long millisUntilFinished;

    public Handler timerHandler;

    public boolean cancelled = false;

    public long stopTimeInFuture;

    public CountDownTimer2(final long millisInFuture, final long countDownInterval) {
        millisUntilFinished = -1;
        // The no-argument Handler binds to the calling thread's Looper, so construct this on a
        // thread that has one, normally the main thread.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                synchronized (CountDownTimer2.this) {
                    // A tick that was already being dispatched when cancel() ran stops here.
                    // cancel() removes only the ticks still queued.
                    if (cancelled) {
                        return;
                    }

                    // the first tick after a reset to -1 sets the stop time from the duration
                    if (CountDownTimer2.this.millisUntilFinished == -1) {
                        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
                    }
                    CountDownTimer2.this.millisUntilFinished = stopTimeInFuture - SystemClock.elapsedRealtime();

                    if (CountDownTimer2.this.millisUntilFinished <= 0) {
                        // Subclasses must be ViewVideoTimer, or this cast throws.
                        ViewVideoTimer xTimer = (ViewVideoTimer) CountDownTimer2.this;
                        Log.d("WelsaLin", "mCountDownTimer finish");
                        ViewVideoFragment xFragment = xTimer.parent;
                        // completedCount is raised and reported before onTimerFinished runs.
                        xFragment.completedCount += 1;
                        xFragment.onCountChanged();
                        xTimer.parent.onTimerFinished();
                    } else {
                        long lastTickStart = SystemClock.elapsedRealtime();
                        ((ViewVideoTimer) CountDownTimer2.this).parent.timeRequiredText
                            .setText(String.valueOf((int) (CountDownTimer2.this.millisUntilFinished / 1000)));

                        // take into account the tick taking time to execute
                        long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                        long delay = 0;

                        if (CountDownTimer2.this.millisUntilFinished >= countDownInterval) {
                            delay = countDownInterval - tickDuration;

                            // special case: the tick took more than interval to
                            // complete, skip to next interval
                            while (delay < 0) delay += countDownInterval;
                        } else {
                            long xDelay = CountDownTimer2.this.millisUntilFinished - tickDuration;
                            if (xDelay >= 0) {
                                delay = xDelay;
                            }
                        }
                        sendMessageDelayed(obtainMessage(1), delay);
                    }
                }
            }
        };
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        // Uses the same lock as handleMessage, so a tick never runs halfway through a cancel.
        synchronized (this) {
            millisUntilFinished = -1;
            cancelled = true;
            timerHandler.removeMessages(1);
        }
    }

} //CountDownTimer2
