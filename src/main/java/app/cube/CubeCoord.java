/*
 * Holds a cubie's three grid indices as mutable integers.
 */
package app.cube;

/**
 * Grid coordinates of a cubie, centred on the cube: -size/2 .. size/2.
 */
public class CubeCoord {
    public int x, y, z;

    public CubeCoord(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
