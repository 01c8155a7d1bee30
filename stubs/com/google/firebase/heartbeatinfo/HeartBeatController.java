// Part of the Firebase component-API replacement (stands in for com.google.firebase.heartbeatinfo).
package com.google.firebase.heartbeatinfo;

import com.google.android.gms.tasks.Task;

public interface HeartBeatController {
    Task<String> getHeartBeatsHeader();
}
