package app.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruMap<K,V> extends LinkedHashMap<K,V> {

    public final int maxEntries;

    public LruMap(final int maxEntries) {
        // With access order true, get() moves an entry to the tail, so the eldest entry is the
        // least recently used one.
        super(maxEntries, 0.75f, true);
        this.maxEntries = maxEntries;
    }

    /**
     * Returns <tt>true</tt> if this <code>LruMap</code> has more entries than the maximum specified when it was
     * created.
     *
     * <p>This method <em>does not</em> modify the underlying <code>Map</code>; it relies on the implementation of
     * <code>LinkedHashMap</code> to do that, but that behavior is documented in the JavaDoc for
     * <code>LinkedHashMap</code>.
     *
     * @param eldest
     *            the <code>Entry</code> in question; this implementation doesn't care what it is, since the
     *            implementation is only dependent on the size of the cache
     * @return <tt>true</tt> if the eldest entry should be removed
     * @see java.util.LinkedHashMap#removeEldestEntry(Map.Entry)
     */
    @Override
    public boolean removeEldestEntry(final Map.Entry<K,V> eldest) {
        // Runs after each put. With maxEntries 2, putting A and B, then getting A, then putting C
        // evicts B.
        return super.size() > maxEntries;
    }

} //LruMap<K,V>
