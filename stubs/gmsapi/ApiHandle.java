// Stands in for Play services' API handle (GoogleApi): runs remote calls against its connected games client
package gmsapi;

import android.app.Activity;

import games.GamesApi;
import gmsapiinternal.ApiCall;
import gmstasks.TaskImpl;
import gmstasks.TaskSource;

public class ApiHandle {
    public final q1.c_2 client;

    public ApiHandle(Activity activity, GamesApi options) {
        this.client = new q1.c_2(options.account);
    }

    /** Runs the call; its task completes when the call sets a result or failure. Kind 0 is a read. */
    public <T> TaskImpl<T> execute(int kind, ApiCall<T> call) {
        TaskSource<T> source = new TaskSource<>();
        // The kind and method key are ignored, and the call runs at once here.
        call.call.a(client, source);
        return source.task;
    }
}
