/* Stand-in for Google Play services tasks (Task): the result is made for the activity that asks
 * and delivered on the main looper while that activity is alive. */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Task<TResult> {

    protected abstract TResult getResult(Context context);

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isFinishing()) listener.onSuccess(getResult(activity));
        });
        return this;
    }
}
