/*
 * Item click handler for the channel picker list. It passes the tapped adapter item and its
 * position to the host's listener, then dismisses the host's dialog.
 */
package app.bribevia.picker;

import android.view.View;
import android.widget.AdapterView;

public class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    private final ChannelPickerDialog host;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // host.listener and host.adapter must both be set before any item can be clicked.
        host.listener.onItemSelected(host.adapter.getItem(position), position);
        host.getDialog().dismiss();
    }

    public ChannelItemClickListener(ChannelPickerDialog host) {
        this.host = host;
    }
}
