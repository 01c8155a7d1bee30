package app.message;

import net.welsalin.message.MessageActivity;
import net.welsalin.message.Token;

/**
 * Token.Callback holder for a MessageActivity. It declares no methods of its own.
 */
public final class TokenCallback implements Token.Callback {

    public final MessageActivity activity;

    public TokenCallback(final MessageActivity activity) {
        this.activity = activity;
    }
}
