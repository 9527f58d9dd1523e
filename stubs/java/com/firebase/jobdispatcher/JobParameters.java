/* Stand-in for firebase-jobdispatcher (scheduling through a push service that cannot run here): what a started job is given:
 * the extras it was scheduled with. */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class JobParameters {

    private final Bundle extras;

    JobParameters(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
