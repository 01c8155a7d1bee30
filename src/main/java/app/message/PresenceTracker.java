/*
 * Tracks whether this client is connected to the Firebase Realtime Database and announces changes.
 * The constructor gives the device a random UUID kept in default preferences, asks the server to
 * delete devices/<uuid> when the connection drops, and subscribes to .info/connected. onDataChange
 * and onCancelled keep the connected flag and send each change through Presence.broadcast. On each
 * switch to online, the Firebase instance ID is requested and passed to DeviceInfoListener.
 */
package app.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.welsalin.message.Presence;

public class PresenceTracker implements ValueEventListener {
    @SuppressLint("StaticFieldLeak")
    public static volatile PresenceTracker instance;

    public final Context context;
    public final DatabaseReference deviceRef;

    /**
     * Last broadcast state; starting at false means a first offline value sends no broadcast.
     */
    public boolean connected = false;

    @NonNull
    public final Set<Object> pendingTokens = new HashSet<>();

    public PresenceTracker(Context context) {
        this.context = context.getApplicationContext();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        String uuid;
        // Short-circuiting means the stored value is read only when the key exists; an absent,
        // null or empty value gets a new UUID.
        if (!prefs.contains("uuid") || TextUtils.isEmpty(uuid = prefs.getString("uuid", null))) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }


        FirebaseDatabase db = FirebaseDatabase.getInstance();
        deviceRef = db.getReference("devices/" + uuid);
        // The server removes this device's node when it sees the client disconnect.
        deviceRef.onDisconnect().removeValue();
        // This tracker receives every change of Firebase's client connection flag.
        db.getReference(".info/connected").addValueEventListener(this);
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        // A null or missing value counts as offline.
        boolean online = Boolean.TRUE.equals(snapshot.getValue(Boolean.class));
        // Only real transitions go on, so repeated identical values are ignored.
        if (online == connected) return;

        connected = online;
        Presence.broadcast(context, online);

        if (online) {
            // DeviceInfoListener is given this tracker and receives the instance ID result.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new DeviceInfoListener(this));
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        // Cancellation counts as going offline, but broadcasts only if the last state was online.
        if (connected) {
            connected = false;
            Presence.broadcast(context, false);
        }
    }
}
