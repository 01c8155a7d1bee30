/*
 * Gives one radio button exclusive selection among three without a RadioGroup: on click the other
 * two are cleared and this one is checked.
 */
package app.campaign;

import android.view.View;
import android.widget.RadioButton;

public class RadioSelectThirdListener implements View.OnClickListener {

    public final RadioButton firstOtherRadio;
    public final RadioButton secondOtherRadio;
    public final RadioButton selectedRadio;

    public RadioSelectThirdListener(BribeViaFragment bribeViaFragment,
                                    RadioButton firstOtherRadio,
                                    RadioButton secondOtherRadio,
                                    RadioButton selectedRadio) {
        this.firstOtherRadio = firstOtherRadio;
        this.secondOtherRadio = secondOtherRadio;
        this.selectedRadio = selectedRadio;
    }

    @Override
    public void onClick(View v) {
        // The order matters only if a button appears twice, and setting selectedRadio last leaves
        // it checked.
        firstOtherRadio.setChecked(false);
        secondOtherRadio.setChecked(false);
        selectedRadio.setChecked(true);
    }
}
