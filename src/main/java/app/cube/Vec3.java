/*
 * Three mutable floats, x, y and z.
 */
package app.cube;

/**
 * A point or direction in model space.
 */
public class Vec3 {
    public float x, y, z;

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
