// Stands in for Play games' players client
package gamesinternal;

import android.app.Activity;

import games.GamesApi;
import games.PlayerApi;
import gmsapi.ApiHandle;

public class PlayerApiImpl extends ApiHandle implements PlayerApi {
    public PlayerApiImpl(Activity activity, GamesApi options) {
        super(activity, options);
    }
}
