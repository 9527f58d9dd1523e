/* Stand-in for firebase-jobdispatcher (scheduling through a push service that cannot run here): schedules jobs through its
 * driver, which starts the job's JobService with the job's extras. */
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    public static final int SCHEDULE_RESULT_SUCCESS = 0;

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        driver.schedule(job);
        return SCHEDULE_RESULT_SUCCESS;
    }

    public void mustSchedule(Job job) {
        schedule(job);
    }
}
