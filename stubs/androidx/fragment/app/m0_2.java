// Stand-in for a small helper that the build merged into this package: the stored camera_type of a play mode.
package androidx.fragment.app;

public final class m0_2 {
    public static int c(int mode) {
        return mode - 1;
    }
}
