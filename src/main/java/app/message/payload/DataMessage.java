/*
 * Keeps the raw push map and renders it as one "key: value" line per entry.
 */
package app.message.payload;

import java.util.Map;
import java.util.TreeMap;

/**
 * A data push whose keys name no known type: the raw key/value pairs.
 */
public class DataMessage implements Payload {

    public Map<String, String> data;

    public DataMessage(Map<String, String> data) {
        this.data = data;
    }

    @Override
    public int iconResource() {
        return android.R.drawable.ic_menu_info_details;
    }

    @Override
    public CharSequence display() {
        StringBuilder b = new StringBuilder();
        // Copying into a TreeMap sorts by key, so the text is stable whatever the map's order:
        // {b=2, a=1} gives "a: 1" and "b: 2" on two lines, and an empty map gives "".
        for (Map.Entry<String, String> e : new TreeMap<>(data).entrySet()) {
            if (b.length() > 0) b.append('\n');
            b.append(e.getKey()).append(": ").append(e.getValue());
        }
        return b.toString();
    }
}
