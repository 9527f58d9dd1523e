package com.solbevia.alofa.service.firebase;

import android.os.Bundle;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.firebase.messaging.RemoteMessage;
import com.solbevia.alofa.service.firebase.enums.DataKeys;
import com.solbevia.alofa.utils.MapperUtil;

public class AlofaFirebaseJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters job) {
        Bundle data = job.getExtras();

        // No extras means nothing to process, so the job reports no remaining work.
        if (data == null) return false;

        String remoteMessageJson = data.getString(DataKeys.MESSAGE_JSON.getValue());
        // An empty payload is nothing to process either.
        if (remoteMessageJson == null || remoteMessageJson.isEmpty()) return false;

        // The message is rebuilt from the JSON written by
        // AlofaFirebaseMessagingService.scheduleJob.
        RemoteMessage message = MapperUtil.gson().fromJson(remoteMessageJson, RemoteMessage.class);
        // Job callbacks run on the main thread; the processor blocks on the avatar, so it runs on
        // its own thread and reports the job done when it ends.
        new Thread(() -> {
            FirebaseProcessor.getInstance().handleMessage(getApplicationContext(), message);
            jobFinished(job, false);
        }).start();

        /* Return true if there is still work, wait for calling jobFinished(JobParameters) */
        return true;
    }

    /**
     * Returning true asks the dispatcher to reschedule a stopped job.
     */
    @Override
    public boolean onStopJob(final JobParameters job) {
        /* Return true if the job should be rescheduled, false if the job should be dropped. */
        return true;
    }
}
