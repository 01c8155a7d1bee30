// Part of the in-memory Firebase replacement: writes run when the connection drops (goOffline).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.List;

public class OnDisconnect {

    private final List<String> path;

    OnDisconnect(List<String> path) {
        this.path = path;
    }

    public Task<Void> removeValue() {
        Repo.addOnDisconnectRemoval(path);
        // Completes at once; Firebase waits for the server.
        return Tasks.forResult(null);
    }
}
