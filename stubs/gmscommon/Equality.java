// Stands in for Play services' Objects helper
package gmscommon;

import java.util.Objects;

public final class Equality {
    public static boolean isEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
