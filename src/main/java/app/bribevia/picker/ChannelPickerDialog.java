package app.bribevia.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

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

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new ChannelItemClickListener(this));
        return new AlertDialog.Builder(getActivity()).setView(list).create();
    }
}
