/*
 * Keeps push messages in memory as a sorted list without duplicates, mirrored as one JSON string
 * under "data" in private SharedPreferences. The constructor loads and sorts the saved list, and
 * drops the saved value if it cannot be parsed. Each add inserts the message, re-sorts, rewrites
 * the whole list, then calls every registered listener. One shared store is created lazily by
 * getInstance.
 */
package app.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.message.payload.Payload;
import app.message.payload.MessageAdapterFactory;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MessageStore {
    /**
     * Both loading and saving go through the list adapter below, which is built from this Moshi
     * and so uses MessageAdapterFactory.factory.
     */
    public static final Moshi moshi = new Moshi.Builder()
            .add(MessageAdapterFactory.factory)
            .build();

    /**
     * The store keeps only SharedPreferences taken from the application context, not the Context
     * passed in.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile MessageStore instance = null;

    public static final Type listType = Types.newParameterizedType(List.class, PushMessage.class);
    public static final JsonAdapter<List<PushMessage<Payload>>> adapter = moshi.adapter(listType);

    /**
     * Kept in PushMessage's natural order after every insert; the list itself has no locking.
     */
    public @NonNull
    final List<PushMessage<Payload>> messages = new ArrayList<>();

    /**
     * A synchronized wrapper lets listeners be added from any thread; iteration still needs the
     * explicit lock taken in notifyListeners.
     */
    public final List<MessageListener> listeners = Collections.synchronizedList(new ArrayList<>());

    public final SharedPreferences prefs;

    public MessageStore(@NonNull Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("messages", Context.MODE_PRIVATE);
        // A missing key yields null, and TextUtils.isEmpty treats null and "" the same, so both
        // skip loading.
        String data = prefs.getString("data", null);
        if (!TextUtils.isEmpty(data)) {
            try {
                List<PushMessage<Payload>> fromJson = adapter.fromJson(data);
                if (fromJson != null) {
                    messages.addAll(fromJson);
                    // Sorting again means the list follows compareTo even if the saved JSON was in
                    // another order.
                    Collections.sort(messages);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Removing the unreadable value stops every later start from failing the same way;
                // the list stays empty.
                prefs.edit().remove("data").apply();
            }
        }
    }

    /**
     * Double-checked locking with the volatile field; only the context from the first call is
     * used.
     */
    public static @NonNull MessageStore getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (MessageStore.class) {
                if (instance == null) {
                    instance = new MessageStore(context);
                }
            }
        }
        return instance;
    }

    public void add(@NonNull PushMessage<Payload> msg) {
        // contains relies on PushMessage.equals, so an equal message is dropped with no save and
        // no callbacks.
        if (messages.contains(msg)) {
            return;
        }
        messages.add(msg);
        // The whole list is sorted on each insert.
        Collections.sort(messages);

        // Saving comes before the callbacks.
        persist();
        notifyListeners(msg);
    }

    public final void notifyListeners(@NonNull PushMessage<Payload> msg) {
        synchronized (listeners) {
            for (MessageListener listener : listeners) {
                // Callbacks run on the caller's thread while the listener lock is held, so a slow
                // listener delays add.
                listener.onMessageAdded(msg);
            }
        }
    }

    public final void persist() {
        // The full list is serialized on every call, and apply writes it to disk asynchronously.
        prefs.edit().putString("data", adapter.toJson(messages)).apply();
    }

    public interface MessageListener {
        void onMessageAdded(@NonNull PushMessage<Payload> msg);
    }
};
