package app.message;

import net.welsalin.message.MessageActivity;
import net.welsalin.message.Presence;

/**
 * Presence.Callback holder for a MessageActivity. It declares no methods of its own.
 */
public final class PresenceCallback implements Presence.Callback {

    public final MessageActivity activity;

    public PresenceCallback(final MessageActivity activity) {
        this.activity = activity;
    }
}
