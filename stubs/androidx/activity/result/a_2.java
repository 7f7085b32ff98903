// Stand-in for a small helper that the build merged into this package: a StringBuilder factory and the play modes.
package androidx.activity.result;

public final class a_2 {
    public static StringBuilder d(String s) {
        return new StringBuilder(s);
    }

    // The play modes: 1 = fixed camera, 2 = free camera
    public static int[] a() {
        return new int[]{ 1, 2 };
    }
}
