/*
 * Holds the user's settings in the private SharedPreferences file "settings", next to fixed tables
 * used elsewhere: the cube colours, background gradients and scramble lengths.
 * getFaceRotationSpeed reads the stored turn-speed number and maps it through
 * RotationSpeed.fromValue, so a missing or unknown value falls back to NORMAL.
 */
package app.cube;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, one shared instance built by TApplication.getSettings, and the fixed tables
 * of colours and scramble lengths.
 */
public class AppSettings {
    /**
     * Volatile, so a value one thread writes is seen by the others.
     */
    public static volatile AppSettings instance;

    /**
     * The full version is unlocked on this device: the stored unique_id equals
     * MainActivity.DEVICE_ID.
     */
    public static boolean premium;

    // RGBA: the cubie body (uColors slot 0), then the six outer faces, slots 1..6
    public static float[] DEFAULT_COLORS = { 0.08f, 0.08f, 0.08f, 1.0f };
    public static float[] COLOR_LO_X = { 1.0f, 0.5f, 0.0f, 1.0f };
    public static float[] COLOR_HI_X = { 0.8f, 0.0f, 0.0f, 1.0f };
    public static float[] COLOR_LO_Y = { 1.0f, 0.85f, 0.0f, 1.0f };
    public static float[] COLOR_HI_Y = { 1.0f, 1.0f, 1.0f, 1.0f };
    public static float[] COLOR_LO_Z = { 0.0f, 0.3f, 0.9f, 1.0f };
    public static float[] COLOR_HI_Z = { 0.0f, 0.65f, 0.2f, 1.0f };

    /**
     * 12 floats per background (R.array.bkg_color): RGB at the quad's corners (0,0), (1,0), (1,1)
     * and (0,1), darker at the bottom.
     */
    public static float[] colorTable = {
            0.05f, 0.1f, 0.3f,    0.05f, 0.1f, 0.3f,    0.3f, 0.5f, 0.85f,    0.3f, 0.5f, 0.85f,
            0.05f, 0.25f, 0.1f,   0.05f, 0.25f, 0.1f,   0.35f, 0.7f, 0.4f,    0.35f, 0.7f, 0.4f,
            0.15f, 0.15f, 0.15f,  0.15f, 0.15f, 0.15f,  0.55f, 0.55f, 0.55f,  0.55f, 0.55f, 0.55f,
            0.2f, 0.05f, 0.25f,   0.2f, 0.05f, 0.25f,   0.6f, 0.35f, 0.7f,    0.6f, 0.35f, 0.7f,
    };

    // Random moves that scramble a new cube, by size 2..7
    public static int[] scrambleMoves = { 15, 25, 35, 45, 55, 65 };

    /**
     * Callers read and write this directly; it holds keys such as cube_face_rotation_speed.
     */
    public final SharedPreferences prefs;

    public AppSettings(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public RotationSpeed getFaceRotationSpeed() {
        // Example: a stored 1 gives FAST, whose getSpeed is 2; with nothing stored, NORMAL's value
        // 0 is the default.
        return RotationSpeed.fromValue(prefs.getInt("cube_face_rotation_speed", RotationSpeed.NORMAL.value));
    }

    /**
     * A turn speed: value is what the settings store, getSpeed the factor of the turn's
     * acceleration (NORMAL = 1).
     */
    public enum RotationSpeed {
        /**
         * Each value must be unique, since fromValue returns the first match; the factor doubles
         * from one speed to the next: 1, 2, 4.
         */
        NORMAL(0, 1.0f), FAST(1, 2.0f), SUPERFAST(2, 4.0f);

        public final int value;
        private final float speed;

        RotationSpeed(int value, float speed) {
            this.value = value;
            this.speed = speed;
        }

        public float getSpeed() {
            return speed;
        }

        public static RotationSpeed fromValue(int value) {
            for (RotationSpeed s : values())
                if (s.value == value) return s;
            // Any number with no match, such as 5, ends as NORMAL and raises no error.
            return NORMAL;
        }
    }
}
