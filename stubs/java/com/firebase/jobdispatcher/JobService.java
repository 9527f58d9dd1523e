/* Stand-in for firebase-jobdispatcher (scheduling through a push service that cannot run here): a Service whose start runs
 * onStartJob with a JobParameters carrying the start intent's extras. A job that returns false is
 * done and the service stops; one that returns true keeps it running until jobFinished. */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    private int runningJobs;
    private int lastStartId;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        runningJobs++;
        if (!onStartJob(new JobParameters(intent == null ? null : intent.getExtras()))) {
            jobFinished(null, false);
        }
        return START_NOT_STICKY;
    }

    /** Nothing reschedules here, so needsReschedule is ignored. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        runningJobs--;
        if (runningJobs == 0) {
            stopSelf(lastStartId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
