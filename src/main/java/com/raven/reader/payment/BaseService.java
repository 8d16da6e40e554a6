/*
 * Keeps a lock-guarded count of running tasks and stops the service as soon as that count drops to
 * zero or below, so every taskStarted needs a matching taskCompleted.
 */
package com.raven.reader.payment;

import android.app.Service;

public abstract class BaseService extends Service {
    private int mNumTasks = 0;

    private synchronized void changeNumberOfTasks(int delta) {
        mNumTasks += delta;
        if (mNumTasks <= 0) {
            stopSelf();
        }
    }

    public void taskCompleted() {
        changeNumberOfTasks(-1);
    }

    public void taskStarted() {
        changeNumberOfTasks(+1);
    }


}
