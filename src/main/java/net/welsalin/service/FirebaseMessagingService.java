/*
 * Receives Firebase Cloud Messaging pushes and handles them in one of two ways. A message without
 * a notification block is decoded into a typed payload and wrapped with its delivery metadata in a
 * PushMessage. Promo payloads are then checked against the user's profile, a badge total is
 * raised, and the message goes to PushDisplayTask on the main thread with a flag telling whether
 * the app is in front. A message with a notification block is shown at once as a system
 * notification on a fixed channel. Refreshed registration tokens are passed on to Token.broadcast.
 */
package net.welsalin.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.WorkerThread;
import androidx.core.app.NotificationCompat;

import app.message.PushMessage;
import app.message.MessageStore;
import app.message.payload.Payload;
import app.message.payload.MessageAdapterFactory;
import app.message.payload.DataMessage;
import app.message.payload.PromoMessage;
import app.campaign2.PushDisplayTask;
import app.data.Prefs;

import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.Map;
import java.util.Random;

import net.welsalin.PagePromotionApplication;
import net.welsalin.R;
import net.welsalin.message.Token;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private static final String TAG = "WelsaLin";
    /**
     * The channel created on Android O and later and the notification builder both use this ID, so
     * notifications are posted to that channel.
     */
    public String channelId = "channel_ID";

    @Override
    @WorkerThread
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // A null notification block marks a data-only message, which the app decodes and displays
        // itself; otherwise the else branch shows the title and body directly.
        if (message.getNotification() == null) {
            // Parse the payload from the first data entry that maps to a known message type
            Payload parsedPayload = null;
            for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                // The data key picks the payload class, and keys that are not registered in
                // messageTypes are skipped.
                Class<?> type = MessageAdapterFactory.messageTypes.get(entry.getKey());
                if (type == null) {
                    continue;
                }
                try {
                    // Moshi decodes the entry's JSON value into the registered class; a parse
                    // failure is printed and the loop moves to the next entry, and the first
                    // non-null result ends the search.
                    parsedPayload = (Payload) MessageStore.moshi.adapter(type).fromJson(entry.getValue());
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
                if (parsedPayload != null) {
                    break;
                }
            }
            if (parsedPayload == null) {
                // When no key is registered or no parse succeeds, the raw data map becomes the
                // payload, so the display task always receives a non-null payload.
                parsedPayload = new DataMessage(message.getData());
            }
            PushMessage<Payload> pushMessage =
                    new PushMessage<>(message.getFrom(),
                            message.getTo(),
                            message.getData(),
                            message.getCollapseKey(),
                            message.getMessageId(),
                            message.getMessageType(),
                            message.getSentTime(),
                            message.getTtl(),
                            message.getOriginalPriority(),
                            message.getPriority(),
                            parsedPayload);
            // Boolean.valueOf gives true only for the text "true" in any letter case; a missing
            // "hide" key yields null and therefore false.
            Boolean hide =   Boolean.valueOf(message.getData().get("hide"));
            // Stays true for hidden messages, because the foreground check below is skipped for
            // them.
            boolean active = true;
            // Unless the message is hidden, check whether the app is in the foreground
            if (!hide) {
                ActivityManager activityManager =
                        (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                boolean notForeground = true;
                // The app counts as active only if some process with foreground importance lists
                // this package name in its package list.
                for (ActivityManager.RunningAppProcessInfo processInfo :
                        activityManager.getRunningAppProcesses()) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String pkg : processInfo.pkgList) {
                            if (pkg.equals(getPackageName())) {
                                notForeground = false;
                            }
                        }
                    }
                }
                active = !notForeground;

            }


            // Skip if the profile doesn't match with the promo message
            Object payload = pushMessage.payload;
            // Non-promo payloads always pass; a promo passes only when the profile's compareTo
            // returns 0 for it.
            boolean profileMatches = !(payload instanceof PromoMessage) ||
                    PagePromotionApplication.profile.compareTo((PromoMessage) payload) == 0;
            // Handle the push message
            if (profileMatches) {
                // Increase the badge count.
                Prefs.putLong("bade_count", Prefs.getLong("bade_count", 0L) + 1L);
                // NOTE: Callback function of FirebaseMessagingService does not run in UI thread,
                //	therefore it should be posted to UI thread.
                Looper looper = Looper.getMainLooper();
                Handler handler = new Handler(looper);
                // The task receives the service, the wrapped message and the foreground flag;
                // posting to the main looper makes it run on the UI thread after this callback
                // returns.
                handler.post(new PushDisplayTask(this, pushMessage, active));
            }
        }else{
            Log.d(TAG, "Message: " + message.getNotification().getTitle() + ": " + message.getNotification().getBody());

            // A random ID from 0 to 59999 lets successive notifications appear separately instead
            // of replacing one another, unless two draws happen to match.
            int notificationId = new Random().nextInt(60000);
            NotificationManager notificationManager = (NotificationManager)  getSystemService(NOTIFICATION_SERVICE);
            // Channels exist only from Android O; creating one again with the same ID does not add
            // a second channel, so this runs on every message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "WelsaLin", importance);
                notificationChannel.setDescription("WelsaLin");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            // BigTextStyle lets a long body expand past one line, and the priority setting applies
            // on versions before O, which have no channel importance.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle(message.getNotification().getTitle())
                    .setContentText(message.getNotification().getBody())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setStyle(new NotificationCompat.BigTextStyle())
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true);
            Notification notification = notificationBuilder.build();
            notificationManager.notify(notificationId, notification);
        }

    }

    @Override
    public void onNewToken(String token) {
        // Passes each refreshed registration token to Token.broadcast, with this service as the
        // context.
        Token.broadcast(this, token);
    }
}
