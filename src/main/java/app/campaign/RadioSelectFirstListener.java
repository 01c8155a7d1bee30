package app.campaign;

import android.view.View;
import android.widget.RadioButton;

public class RadioSelectFirstListener implements View.OnClickListener {

    public final RadioButton firstRadio;
    public final RadioButton secondRadio;
    public final RadioButton thirdRadio;

    public RadioSelectFirstListener(BribeViaFragment bribeViaFragment,
                                    RadioButton firstRadio,
                                    RadioButton secondRadio,
                                    RadioButton thirdRadio) {
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
    }

    /**
     * Whichever radio is clicked, this always ends with the first two unchecked and the third
     * checked.
     */
    @Override
    public void onClick(View v) {
        firstRadio.setChecked(false);
        secondRadio.setChecked(false);
        thirdRadio.setChecked(true);
    }
}
