/*
 * Receives Firebase Cloud Messaging callbacks and sends their contents on to FirebaseProcessor. A
 * data payload is processed at once, or is serialized to JSON and handed to
 * AlofaFirebaseJobService through FirebaseJobDispatcher when the message asks for a job. A
 * notification payload becomes a general notification titled with the app name. New registration
 * tokens are stored through UserManager.
 */
package com.solbevia.alofa.service.firebase;

import android.os.Bundle;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solbevia.alofa.R;
import com.solbevia.alofa.constants.FirebaseConstants;
import com.solbevia.alofa.enums.NotificationType;
import com.solbevia.alofa.service.firebase.enums.DataKeys;
import com.solbevia.alofa.service.firebase.enums.RunMethod;
import com.solbevia.alofa.user.UserManager;
import com.solbevia.alofa.utils.MapperUtil;

public class AlofaFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param message Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        // Messages without data skip both routes and can only produce a notification from their
        // notification payload.
        if (message.getData().size() > 0) {

            // A job is chosen only when the run-method key holds exactly the JOB constant's name,
            // so "JOB" schedules a job while "job", any other value or a missing key all run at
            // once.
            RunMethod runMethod = (message.getData().containsKey(DataKeys.RUN_METHOD.getValue()) &&
                    RunMethod.JOB.name().equals(message.getData().get(DataKeys.RUN_METHOD.getValue())))
                    ? RunMethod.JOB : RunMethod.INSTANT;

            switch (runMethod) {
                case INSTANT:
                    this.handleNow(message);
                    break;

                case JOB:
                    this.scheduleJob(message);
                    break;
            }
        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {

            // One message can carry both payloads, so it can pass through a data route and this
            // one. Every notification is posted under the same id, so this one replaces a
            // notification just posted from the data.
            this.sendNotification(message.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        // The token is saved through UserManager, and nothing else is done here.
        this.sendRegistrationToServer(token);
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob(RemoteMessage message) {
        Bundle bundle = new Bundle();
        // The message goes into the job's extras as Gson JSON under the key the job service reads,
        // because a RemoteMessage object cannot be put in the Bundle directly.
        bundle.putString(DataKeys.MESSAGE_JSON.getValue(), MapperUtil.gson().toJson(message));

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(AlofaFirebaseJobService.class)   // the JobService that will be called
                .setTag(FirebaseConstants.JOB_TAG)            // uniquely identifies the job
                .setExtras(bundle)
                .build();

        dispatcher.schedule(myJob);
    }

    /**
     * Process the message immediately.
     */
    private void handleNow(RemoteMessage message) {
        // This runs synchronously inside onMessageReceived, so any avatar download blocks that
        // callback until it completes.
        FirebaseProcessor.getInstance().handleMessage(getApplicationContext(), message);
    }

    private void sendRegistrationToServer(String token) {

        UserManager.getInstance(getApplicationContext()).saveFirebaseToken(token);
    }

    private void sendNotification(String messageBody) {

        // Only the body is used; the notification's title is replaced with the app name.
        FirebaseProcessor.getInstance().showGeneralDialog(getApplicationContext(), NotificationType.GENERAL,
                getString(R.string.app_name), messageBody);
    }
}
