package app.cube;

/**
 * One move of the history: layer index, axis (stored 0..2), direction (stored 0..1) and type (1 = a
 * user move, -1 = a scramble move). Stored as face_index, axis, dir and flag.
 */
public class Keyframe {
    public int value;
    public int blendMode;
    public int flipMode;
    public int type;

    public Keyframe(int value, int blendMode, int flipMode, int type) {
        this.value = value;
        this.blendMode = blendMode;
        this.flipMode = flipMode;
        this.type = type;
    }
}
