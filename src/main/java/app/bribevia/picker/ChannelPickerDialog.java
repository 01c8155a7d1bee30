/*
 * Holds the ListAdapter whose items are offered and the OnItemSelectedListener that is told which
 * item was chosen and at what list position.
 */
package app.bribevia.picker;

import android.widget.ListAdapter;

import androidx.fragment.app.DialogFragment;

/**
 * A list of items to pick one from; the pick goes to listener and closes the dialog.
 */
public class ChannelPickerDialog extends DialogFragment {
    public ListAdapter adapter;
    public OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onItemSelected(Object item, int position);
    }
}
