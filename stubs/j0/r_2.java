// Stands in for Play games' achievements-intent call: answers with an Intent to show the achievements
package j0;

import android.content.Intent;

import gmstasks.TaskSource;

public final class r_2 {
    @SuppressWarnings("unchecked")
    public static final d1.l_2 c = (client, taskSource) ->
            ((TaskSource<Intent>) taskSource).task.setResult(new Intent("games.SHOW_ACHIEVEMENTS"));
}
