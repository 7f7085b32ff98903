// Stands in for Play services' Preconditions
package gmscommon;

public final class Checks {
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
