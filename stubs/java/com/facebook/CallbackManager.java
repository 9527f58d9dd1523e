/* Stand-in for Facebook login (a sign-in service that cannot run here): routes activity results
 * to login callbacks. The stand-in's LoginButton answers at once, so no result is ever pending
 * and onActivityResult reports it handled nothing. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
