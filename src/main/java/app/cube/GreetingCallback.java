/*
 * Completion listener for a player-profile task: it takes the profile's name on success or "???"
 * on failure and, when built with showGreeting true, shows a toast of the greeting string followed
 * by that name. A successful task's result must be a PlayerProfile, or the cast throws.
 */
package app.cube;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kz.cydabex.magiccube.MainActivity;
import kz.cydabex.magiccube.R;
import player.PlayerProfile;

public final class GreetingCallback implements OnCompleteListener {
    public final MainActivity activity;
    public final boolean showGreeting;

    public GreetingCallback(final MainActivity activity, final boolean showGreeting) {
        this.activity = activity;
        this.showGreeting = showGreeting;
    }

    @Override
    public final void onComplete(final Task task) {
        final MainActivity activity = this.activity;
        final boolean showGreeting = this.showGreeting;
        final String device_ID = MainActivity.DEVICE_ID;
        String name;
        if (task.isSuccessful()) {
            name = ((PlayerProfile)task.getResult()).getName();
        }
        else {
            name = "???";
        }
        if (showGreeting) {
            final StringBuilder sb = new StringBuilder();
            sb.append(activity.getResources().getString(R.string.greeting));
            sb.append(name);
            activity.showToast(sb.toString());
        }
    }
}
