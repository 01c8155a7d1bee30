/*
 * Passes the device's online state to the app's screens as an in-app broadcast. broadcast sends
 * ACTION to this package only, with the boolean extra "online", and register wraps a Callback in a
 * receiver that reads that extra back. registerPrivate is shared with Token, so both kinds of
 * receiver are registered the same way.
 */
package net.welsalin.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells the app's screens whether this device is connected to the database.
 */
public final class Presence {

    public static final String ACTION = "net.welsalin.message.PRESENCE";

    public interface Callback {
        void onPresence(boolean online);
    }

    public static void broadcast(Context context, boolean online) {
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName()).putExtra("online", online));
    }

    /** Registers the callback for this app's presence broadcasts; unregister the returned receiver. */
    public static BroadcastReceiver register(Context context, final Callback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A broadcast that lacks the extra reports offline.
                callback.onPresence(intent.getBooleanExtra("online", false));
            }
        };
        registerPrivate(context, receiver, ACTION);
        return receiver;
    }

    static void registerPrivate(Context context, BroadcastReceiver receiver, String action) {
        // From API 33 on, the receiver is registered as not exported, so only this app's own
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(action));
        }
    }
}
