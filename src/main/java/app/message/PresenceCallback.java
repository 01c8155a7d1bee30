/*
 * Maps the online flag from Presence.Callback to one of two string resources on presenceView. Each
 * call replaces the text set before it.
 */
package app.message;

import net.welsalin.R;
import net.welsalin.message.MessageActivity;
import net.welsalin.message.Presence;

/**
 * Shows this device's connection state on a MessageActivity.
 */
public final class PresenceCallback implements Presence.Callback {

    public final MessageActivity activity;

    public PresenceCallback(final MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPresence(boolean online) {
        activity.presenceView.setText(online ? R.string.presence_online : R.string.presence_offline);
    }
}
