package app.heartbeat;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.util.concurrent.Callable;

public final class HeartBeatCallable implements Callable<Void> {
    public final DefaultHeartBeatController heartBeatController;

    public HeartBeatCallable(DefaultHeartBeatController heartBeatController) {
        this.heartBeatController = heartBeatController;
    }

    @Override
    public Void call() {
        // Callable<Void> has no result, so null is returned after storeHeartBeat() runs.
        heartBeatController.storeHeartBeat();
        return null;
    }
}
