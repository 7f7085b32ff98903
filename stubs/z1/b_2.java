// Stands in for the Play billing library's empty immutable list.
package z1;

public final class b_2 {

    @SuppressWarnings("rawtypes")
    public static final k4 f = new k4();
}
