// Stands in for Play games' achievements client: keeps the unlocks and increments it is given
package gamesinternal;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import games.AchievementsApi;
import games.GamesApi;
import gmsapi.ApiHandle;

public class AchievementsApiImpl extends ApiHandle implements AchievementsApi {
    public final List<String> unlocked = new ArrayList<>();
    /** The steps added so far, by achievement id. */
    public final Map<String, Integer> increments = new HashMap<>();

    public AchievementsApiImpl(Activity activity, GamesApi options) {
        super(activity, options);
    }

    @Override
    public synchronized void unlock(String id) {
        // Only recorded here, while Play games' client sends the unlock to the games service.
        unlocked.add(id);
    }

    @Override
    public synchronized void increment(String id, int steps) {
        increments.merge(id, steps, Integer::sum);
    }
}
