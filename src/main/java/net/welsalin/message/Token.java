/*
 * Passes a new messaging token to the app's screens the same way Presence passes the online state.
 * broadcast sends ACTION to this package with the "token" extra, and register returns a receiver,
 * registered through Presence.registerPrivate, that hands that extra to the Callback.
 */
package net.welsalin.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the app's screens about a new messaging token.
 */
public final class Token {

    public static final String ACTION = "net.welsalin.message.TOKEN";

    public interface Callback {
        void onToken(String token);
    }

    public static void broadcast(Context context, String token) {
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName()).putExtra("token", token));
    }

    /** Registers the callback for this app's token broadcasts; unregister the returned receiver. */
    public static BroadcastReceiver register(Context context, final Callback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A broadcast that lacks the extra passes null to the callback.
                callback.onToken(intent.getStringExtra("token"));
            }
        };
        Presence.registerPrivate(context, receiver, ACTION);
        return receiver;
    }
}
