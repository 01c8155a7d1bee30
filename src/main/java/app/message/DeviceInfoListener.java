/*
 * Once the instance token is fetched, writes a device record with a display name, the token and a
 * server timestamp to the tracker's deviceRef. setValue replaces the whole node, so older children
 * at that path are dropped.
 */
package app.message;

import android.os.Build;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ServerValue;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.Locale;

public final class DeviceInfoListener implements OnSuccessListener {

    public final PresenceTracker tracker;

    @Override
    public final void onSuccess(Object result) {
        InstanceIdResult instanceIdResult = (InstanceIdResult) result;
        String token = instanceIdResult.getToken();
        HashMap<String, Object> map = new HashMap<>(3);
        Locale locale = Locale.getDefault();
        String model = Build.MODEL;
        String lowerModel = model.toLowerCase(locale);
        String manufacturer = Build.MANUFACTURER;
        // Prefix the manufacturer unless the model name already starts with it
        map.put("name", !lowerModel.startsWith(manufacturer.toLowerCase(locale))
                ? manufacturer.toUpperCase(locale) + " " + model : model);
        map.put("token", token);
        // A placeholder that the database server replaces with its own time when it applies the
        // write.
        map.put("timestamp", ServerValue.TIMESTAMP);
        tracker.deviceRef.setValue(map);
    }

    public DeviceInfoListener(final PresenceTracker tracker) {
        this.tracker = tracker;
    }
}
