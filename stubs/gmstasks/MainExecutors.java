// Stands in for the Play services tasks library's executors: the main thread one
package gmstasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainExecutors {
    /** Posts to the main looper. */
    public static final Executor mainThread = command -> new Handler(Looper.getMainLooper()).post(command);
}
