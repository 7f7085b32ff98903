// Stands in for Play games' leaderboard-intent call: answers with an Intent that names the leaderboard to show
package y1;

import android.content.Intent;

import gmstasks.TaskSource;

public final class c_2 implements d1.l_2 {
    private final String leaderboardId;

    /** The two -1 arguments ask for the default time span and collection, which are not kept. */
    public c_2(String leaderboardId, int timeSpan, int collection) {
        this.leaderboardId = leaderboardId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void a(Object client, Object taskSource) {
        ((TaskSource<Intent>) taskSource).task.setResult(
                new Intent("games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId));
    }
}
