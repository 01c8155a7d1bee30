/*
 * Keeps saved messages as a sorted list, stored as one JSON string in private shared preferences
 * and loaded back in the constructor. addItem skips messages that are already present, then
 * re-sorts, saves and tells every registered StoreListener. Code that changes items directly has
 * to call save itself to persist the change.
 */
package app.message.review.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.message.PushMessage;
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

    @SuppressLint("StaticFieldLeak")
    public static volatile MessageStore instance;

    /**
     * A shared Moshi instance built with MessageAdapterFactory; both the list adapter below and
     * the adapter's raw JSON view use it.
     */
    public static final Moshi moshi = new Moshi.Builder().add(MessageAdapterFactory.factory).build();

    public static final Type listType = Types.newParameterizedType(List.class, PushMessage.class);
    public static final JsonAdapter<List<PushMessage<Payload>>> listAdapter = moshi.adapter(listType);

    public interface StoreListener {
        void onItemAdded(@NonNull PushMessage<Payload> item);
    }

    public final SharedPreferences preferences;

    @NonNull
    public final List<PushMessage<Payload>> items = new ArrayList<>();

    public final List<StoreListener> listeners = Collections.synchronizedList(new ArrayList<StoreListener>());

    public void addItem(@NonNull PushMessage<Payload> item) {
        if (items.contains(item)) return;

        items.add(item);
        Collections.sort(items);

        save();

        // Iterating a synchronized list needs its lock held; listeners run on the adding thread,
        // after the save.
        synchronized (listeners) {
            for (StoreListener listener : listeners) listener.onItemAdded(item);
        }
    }

    public MessageStore(@NonNull Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("messagesStore", Context.MODE_PRIVATE);
        String savedData = preferences.getString("data", null);
        if (!TextUtils.isEmpty(savedData)) {
            try {
                List<PushMessage<Payload>> savedItems = listAdapter.fromJson(savedData);
                if (savedItems != null) {
                    items.addAll(savedItems);
                    Collections.sort(items);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Unreadable saved data is dropped, so the next start does not fail on it again,
                // and the store starts empty.
                preferences.edit().remove("data").apply();
            }
        }
    }

    public final void save() {
        // Rewrites the whole list each time; apply does the disk write in the background.
        preferences.edit().putString("data", listAdapter.toJson(items)).apply();
    }

}
