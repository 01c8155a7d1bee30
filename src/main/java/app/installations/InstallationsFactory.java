/*
 * Builds a FirebaseInstallations object from the container's FirebaseApp and a provider for
 * HeartBeatController. Passing a provider rather than the controller itself lets the heartbeat
 * dependency be resolved when it is first needed.
 */
package app.installations;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.heartbeatinfo.HeartBeatController;
import com.google.firebase.installations.FirebaseInstallations;

/** Provides FirebaseInstallations instance to Firebase container. */
public final class InstallationsFactory implements ComponentFactory {

    public static final InstallationsFactory INSTANCE = new InstallationsFactory();

    @Override
    public Object create(ComponentContainer container) {
        // container can resolve other components
        return new FirebaseInstallations(
                container.get(FirebaseApp.class), container.getProvider(HeartBeatController.class));
    }
}
