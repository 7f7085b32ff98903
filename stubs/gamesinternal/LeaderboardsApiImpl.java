// Stands in for Play games' leaderboards client: keeps the scores it is given
package gamesinternal;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import games.GamesApi;
import games.LeaderboardsApi;
import gmsapi.ApiHandle;

public class LeaderboardsApiImpl extends ApiHandle implements LeaderboardsApi {
    /** The last score submitted, by leaderboard id. */
    public final Map<String, Long> scores = new HashMap<>();

    public LeaderboardsApiImpl(Activity activity, GamesApi options) {
        super(activity, options);
    }

    @Override
    public synchronized void submitScore(String leaderboardId, long score) {
        // Only recorded here, while Play games sends the score to the service.
        scores.put(leaderboardId, score);
    }
}
