// Part of the in-memory Firebase replacement: a path in the shared tree, with writes.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(List<String> path) {
        super(Collections.unmodifiableList(path));
    }

    @Override
    DatabaseReference ref() {
        return this;
    }

    public static void goOffline() {
        Repo.setConnected(false);
    }

    public static void goOnline() {
        Repo.setConnected(true);
    }

    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(Repo.split(pathString));
        return new DatabaseReference(p);
    }

    public DatabaseReference push() {
        return child(Repo.pushId());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        // Writes at once and returns a finished task; the real call completes only after the
        // server acknowledges the write.
        Repo.write(path, value);
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        Repo.write(path, value);
        complete(listener);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) writes.put(child(e.getKey()).path, e.getValue());
        Repo.write(writes);
        complete(listener);
    }

    public Task<Void> removeValue() {
        Repo.write(path, null);
        return Tasks.forResult(null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(path);
    }

    public void runTransaction(Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        Object node;
        synchronized (Repo.class) {
            MutableData data = new MutableData(Repo.get(path));
            try {
                // Runs the handler once, on the calling thread under the Repo lock; the real
                // database may call doTransaction several times on its own thread.
                Transaction.Result result = handler.doTransaction(data);
                if (result != null && result.success) {
                    Repo.write(path, data.node);
                    committed = true;
                }
            } catch (Throwable t) {
                error = DatabaseError.fromException(t);
            }
            node = error == null ? Repo.get(path) : null;
        }
        DatabaseError e = error;
        boolean c = committed;
        DataSnapshot snapshot = e == null ? new DataSnapshot(this, node) : null;
        Repo.post(() -> handler.onComplete(e, c, snapshot));
    }

    private void complete(CompletionListener listener) {
        // Always reports success here; the real database passes an error when a write is refused.
        if (listener != null) Repo.post(() -> listener.onComplete(null, this));
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && ((DatabaseReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
