/*
 * Countdown timer for ViewVideoFragment that keeps the fragment it serves and passes its duration
 * and tick interval to CountDownTimer2.
 */
package app.campaign2;

import app.data.CountDownTimer2;

public class ViewVideoTimer extends CountDownTimer2 {

    public final ViewVideoFragment parent;

    public ViewVideoTimer(ViewVideoFragment parent, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.parent = parent;
    }
}
