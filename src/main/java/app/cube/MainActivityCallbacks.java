/*
 * Serves as three callbacks for one owner object, cast on every call: refreshState treats it as a
 * Runner and updates its tracker, while onFailure and onChanged treat it as a MainActivity. The
 * owner must match the role the instance is registered for, or the cast throws ClassCastException.
 */
package app.cube;

import android.content.SharedPreferences;

import androidx.lifecycle.Observer;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.List;

import callback.Callbacks;
import kz.cydabex.magiccube.MainActivity;
import kz.cydabex.magiccube.R;
import kz.cydabex.magiccube.TApplication;
import runner.Runner;

public final class MainActivityCallbacks implements Observer, OnFailureListener, Callbacks.Action {
    public final Object owner;

    public MainActivityCallbacks(final Object owner) {
        this.owner = owner;
    }

    @Override
    public Object refreshState() {
        ((Runner)this.owner).tracker.update();
        return null;
    }

    @Override
    public void onFailure(final Exception ex) {
        final MainActivity mainActivity = (MainActivity)this.owner;
        final String device_ID = MainActivity.DEVICE_ID;
        mainActivity.showToast(mainActivity.getResources().getString(R.string.error_message));
    }

    @Override
    public void onChanged(final Object o) {
        final MainActivity mainActivity = (MainActivity)this.owner;
        final List list = (List)o;
        final String device_ID = MainActivity.DEVICE_ID;
        // A null or empty list turns premium off if it was on and stores an empty unique_id; a
        // non-empty list changes nothing.
        if (list == null || list.size() == 0) {
            if (AppSettings.premium) {
                AppSettings.premium = false;
                final SharedPreferences.Editor edit = TApplication.instance.getSettings().prefs.edit();
                edit.putString("unique_id", "");
                edit.apply();
            }
            return;
        }
    }
}
