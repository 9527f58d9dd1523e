/* Stand-in for firebase-jobdispatcher (scheduling through a push service that cannot run here): the driver that runs jobs; here
 * it starts the job's JobService at once through context.startService, with the job's extras. */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    void schedule(Job job) {
        Intent intent = new Intent(context, job.getService());
        if (job.getExtras() != null) {
            intent.putExtras(job.getExtras());
        }
        context.startService(intent);
    }
}
