/*
 * Holds one recorded move as four mutable integers; the constructor takes them in the order they
 * are stored.
 */
package app.cube;

/**
 * One move of the history: layer index, axis (stored 0..2), direction (stored 0..1) and flag (1 = a
 * user move, -1 = a scramble move). Stored as face_index, axis, dir and flag.
 */
public class Keyframe {
    public int layer;
    public int axis;
    public int dir;
    public int flag;

    public Keyframe(int layer, int axis, int dir, int flag) {
        this.layer = layer;
        this.axis = axis;
        this.dir = dir;
        this.flag = flag;
    }
}
