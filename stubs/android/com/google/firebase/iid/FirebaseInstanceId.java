/* Stand-in for Firebase (FirebaseInstanceId): Firebase's servers can't be reached here. The push
 * token of this install is made once, at random, and kept in SharedPreferences. */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<InstanceIdResult>() {
            @Override
            protected InstanceIdResult getResult(Context context) {
                SharedPreferences prefs = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
                String token = prefs.getString("token", null);
                if (token == null) {
                    token = UUID.randomUUID().toString();
                    prefs.edit().putString("token", token).apply();
                }
                return new InstanceIdResult(token);
            }
        };
    }
}
