// Stands in for Play services' tagged logger
package gmslogging;

import android.util.Log;

public final class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        Log.d(tag, message);
    }
}
