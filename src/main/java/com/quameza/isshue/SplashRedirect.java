/*
 * Runnable that picks the screen after the splash: when the "is_connected" preference reads "true"
 * it opens HomeActivity, otherwise the QR-code instruction screen, and each branch finishes the
 * splash activity so Back does not return to it.
 */
package com.quameza.isshue;

import android.content.Intent;

import com.quameza.isshue.Utility.Utils;

class SplashRedirect implements Runnable{

    /**
     * Splash activity used as the context for the preference reads and for starting and finishing.
     */
    final SplashScreenActivity activity;

    SplashRedirect(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Utils.getFromPrefs(activity, "shared_preference_main", "is_connected").equals("true")){
            if (Utils.getFromPrefs(activity, "shared_preference_main", "user_login_session").equals("true")){
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
            else {
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
        else {
            Intent intent = new Intent(activity, QrCodeInstructionActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }

    }
}
