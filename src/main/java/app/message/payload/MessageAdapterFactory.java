/*
 * Wraps each Payload in a one-key JSON object whose key names its concrete class. Reading maps the
 * key back through typeOf and hands the inner object to Moshi's adapter for that class. Writing
 * looks the key up with keyOf and reverses the process. messageTypes is shared static state, so a
 * type put into it is both read and written under its key.
 */
package app.message.payload;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Moshi support for Payload: a payload is stored as {"<type key>": {...fields}}, with the keys of
 * messageTypes (the data keys a push carries its payload under) and "data" for a DataMessage.
 */
public final class MessageAdapterFactory implements JsonAdapter.Factory {

    public static final Map<String, Class<?>> messageTypes = new HashMap<>();

    static {
        messageTypes.put("app", AppPayload.class);
        messageTypes.put("link", LinkPayload.class);
        messageTypes.put("text", TextPayload.class);
        messageTypes.put("promo", PromoMessage.class);
    }

    public static final MessageAdapterFactory factory = new MessageAdapterFactory();

    /**
     * Any key other than data that is not in messageTypes gives null, which fromJson then skips.
     */
    static Class<?> typeOf(String key) {
        return "data".equals(key) ? DataMessage.class : messageTypes.get(key);
    }

    /**
     * Linear scan by exact class identity, so a subclass or a DataMessage falls through to data.
     */
    static String keyOf(Class<?> type) {
        for (Map.Entry<String, Class<?>> e : messageTypes.entrySet()) {
            if (e.getValue() == type) return e.getKey();
        }
        return "data";
    }

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, final Moshi moshi) {
        // Returning null lets Moshi try its other factories for any other type or for an annotated
        // use.
        if (type != Payload.class || !annotations.isEmpty()) return null;
        return new JsonAdapter<Payload>() {
            @Override
            public Payload fromJson(JsonReader reader) throws IOException {
                if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
                Payload result = null;
                reader.beginObject();
                while (reader.hasNext()) {
                    Class<?> t = typeOf(reader.nextName());
                    // Only the first known key is read: for {"x":1,"link":{...},"app":{...}} the
                    // result is a LinkPayload and x and app are skipped, while {} yields null.
                    if (t == null || result != null) {
                        reader.skipValue();
                    } else {
                        result = (Payload) moshi.adapter(t).fromJson(reader);
                    }
                }
                reader.endObject();
                return result;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void toJson(JsonWriter writer, Payload value) throws IOException {
                if (value == null) {
                    writer.nullValue();
                    return;
                }
                // E.g. a TextPayload is written as {"text": {"text": ...}}, which fromJson reads
                // back through the same key.
                writer.beginObject().name(keyOf(value.getClass()));
                ((JsonAdapter<Payload>) moshi.adapter(value.getClass())).toJson(writer, value);
                writer.endObject();
            }
        };
    }
}
