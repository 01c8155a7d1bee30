/*
 * Stores every incoming push message in the MessageStore inbox, then posts a notification only
 * when active is false. The notification uses the service's channelId and the payload's display
 * text, and a tap opens MessageActivity and removes it. On Android 8 and later the channel is
 * created first, because notifications there need one.
 */
package app.campaign2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Random;

import app.message.MessageStore;
import app.message.PushMessage;
import app.message.payload.Payload;
import net.welsalin.R;
import net.welsalin.message.MessageActivity;
import net.welsalin.service.FirebaseMessagingService;

/**
 * Runs on the main thread for a data push: stores the message in the inbox and, unless the app is
 * in front (active), notifies with a way into the inbox.
 */
public class PushDisplayTask implements Runnable {

    public final FirebaseMessagingService service;
    public final PushMessage<Payload> message;
    public final boolean active;

    public PushDisplayTask(FirebaseMessagingService service, PushMessage<Payload> message, boolean active) {
        this.service = service;
        this.message = message;
        this.active = active;
    }

    @Override
    public void run() {
        MessageStore.getInstance(service).add(message);
        // When the app is in front, the message is already in the inbox, so no notification is
        // posted.
        if (active) return;
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed, so this runs on every push.
            manager.createNotificationChannel(new NotificationChannel(service.channelId, "WelsaLin",
                    NotificationManager.IMPORTANCE_LOW));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
        // PendingIntent; Android 12 requires a mutability flag such as FLAG_IMMUTABLE.
        PendingIntent open = PendingIntent.getActivity(service, 0, new Intent(service, MessageActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A random id below 60000 lets notifications stack, though two pushes that draw the same
        // id replace one another.
        manager.notify(new Random().nextInt(60000), new NotificationCompat.Builder(service, service.channelId)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(message.payload.display())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
