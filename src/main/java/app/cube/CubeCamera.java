/*
 * Holds a perspective camera: the inherited view matrix, a projection matrix and their product
 * viewProjection. lookAt and setPerspective both recompute that product so it stays current, and
 * the two methods are synchronized against each other. read loads camera values from a stream but
 * touches neither projection nor viewProjection, so setPerspective must run afterwards before
 * viewProjection reflects what was read.
 */
package app.cube;

import android.opengl.Matrix;

import java.io.DataInputStream;

public class CubeCamera extends Frame {
    public float aspect;
    public float[] eye = new float[3];
    public float farPlane;
    public float fovY;
    public float nearPlane;
    public float[] projection = new float[16];
    public float[] viewProjection;

    public CubeCamera() {
        this.eye[0] = 0.0f;
        this.eye[1] = 0.0f;
        this.eye[2] = 0.0f;
        this.matrix = new float[16];
        this.viewProjection = new float[16];
        Matrix.setIdentityM(this.projection, 0);
        Matrix.setIdentityM(this.matrix, 0);
        Matrix.multiplyMM(this.viewProjection, 0, this.matrix, 0, this.projection, 0);
    }

    public synchronized void lookAt(final Vec3 eyePosition, final Vec3 center, final Vec3 up) {
        Matrix.setLookAtM(this.matrix, 0, eyePosition.x, eyePosition.y, eyePosition.z, center.x, center.y, center.z, up.x, up.y, up.z);
        // Android matrices are column-major, so projection × view applies the view transform to a
        // vertex first.
        Matrix.multiplyMM(this.viewProjection, 0, this.projection, 0, this.matrix, 0);
        this.eye[0] = eyePosition.x;
        this.eye[1] = eyePosition.y;
        this.eye[2] = eyePosition.z;
    }

    @Override
    public void read(final DataInputStream dataInputStream) {
        super.read(dataInputStream);
        // Scaling by 57.295776, which is 180/π, turns the stored radians into the degrees that
        // Matrix.perspectiveM expects in setPerspective.
        this.fovY = Frame.readFloat(dataInputStream) * 57.295776f;
        this.aspect = Frame.readFloat(dataInputStream);
        this.nearPlane = Frame.readFloat(dataInputStream);
        this.farPlane = Frame.readFloat(dataInputStream);
        // the translation becomes -(R * t), R being the upper-left 3x3 of the matrix
        final float[] matrix = this.matrix;
        // All three results go into locals before any is written back, because each formula reads
        // the old matrix[12], matrix[13] and matrix[14].
        final float newX = -(matrix[8] * matrix[14] + (matrix[4] * matrix[13] + matrix[0] * matrix[12]));
        final float newY = -(matrix[9] * matrix[14] + (matrix[5] * matrix[13] + matrix[1] * matrix[12]));
        final float newZ = -(matrix[10] * matrix[14] + (matrix[6] * matrix[13] + matrix[2] * matrix[12]));
        matrix[12] = newX;
        matrix[13] = newY;
        matrix[14] = newZ;
    }

    public synchronized void setPerspective(final float fovY, final float aspect, final float nearPlane, final float farPlane) {
        this.fovY = fovY;
        this.aspect = aspect;
        this.nearPlane = nearPlane;
        this.farPlane = farPlane;
        Matrix.perspectiveM(this.projection, 0, fovY, aspect, nearPlane, farPlane);
        Matrix.multiplyMM(this.viewProjection, 0, this.projection, 0, this.matrix, 0);
    }
}
