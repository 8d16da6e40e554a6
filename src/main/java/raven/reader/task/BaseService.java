package raven.reader.task;

import android.app.Service;

public abstract class BaseService extends Service {

    public int taskCount = 0;

    // Stops the service once no task is running any more
    public final synchronized void adjustTaskCount(int taskCount) {
        // Positive values count started tasks and negative ones finished tasks. The service stops
        // itself once the sum reaches zero or below.
        this.taskCount += taskCount;
        if (this.taskCount <= 0) {
            stopSelf();
        }
    }

    public void taskCompleted() {
        adjustTaskCount(-1);
    }

    public void taskStarted() {
        adjustTaskCount(1);
    }
}
