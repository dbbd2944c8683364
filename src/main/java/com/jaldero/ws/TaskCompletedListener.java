/*
 * Tells a caller that a task has finished, or that a service failed.
 */
package com.jaldero.ws;

import android.os.AsyncTask;

public interface TaskCompletedListener {
    void onServiceError(String error);
    void onTaskCompleted(AsyncTask task);
}
