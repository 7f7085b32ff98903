/*
 * Handles two sign-in task outcomes for a MainActivity: onComplete passes a successful account to
 * onAccountReady and otherwise clears the player, achievements and leaderboards clients, while
 * onSuccess receives an Intent and launches it.
 */
package app.cube;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import kz.cydabex.magiccube.MainActivity;

public final class SignInCallback implements OnCompleteListener, OnSuccessListener {
    public final MainActivity activity;

    public SignInCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(final Task task) {
        final MainActivity activity = this.activity;
        final String device_ID = MainActivity.DEVICE_ID;
        if (task.isSuccessful()) {
            activity.onAccountReady((GoogleSignInAccount)task.getResult(), false);
        } else {
            // After a failed sign-in the clients are null, so anything using them must handle
            // null.
            activity.playerClient = null;
            activity.achievementsClient = null;
            activity.leaderboardsClient = null;
        }
    }

    @Override
    public void onSuccess(final Object o) {
        final ComponentActivity activity = this.activity;
        final Intent intent = (Intent)o;
        final String device_ID = MainActivity.DEVICE_ID;
        // The launched activity's result comes back to the activity's onActivityResult under
        // request code 5001, so that handler must check the same code.
        activity.startActivityForResult(intent, 5001);
    }
}
