/*
 * Holds the camera matrices used to draw the cube: a view matrix and projection from the parent
 * class, plus a user rotation placed between them. getMvpMatrix and getModelViewMatrix combine
 * them as projection × view × userRotation and write into fields they then return, so a returned
 * array changes on the next call. loadState and saveState keep the field of view and both 4×4
 * matrices in the app's shared preferences under indexed keys. lookAt resets the user rotation,
 * and the rotate methods stack turns onto it.
 */
package app.cube;

import android.content.SharedPreferences;
import android.opengl.Matrix;

import kz.cydabex.magiccube.TApplication;

public class CameraView extends CubeCamera
{
    /**
     * Rotation multiplied on the right of the view matrix; it is identity until a rotate method
     * changes it.
     */
    public float[] userRotation;
    public float[] modelView;
    public float[] mvpMatrix;

    public synchronized void loadState()
    {
        // The field of view defaults to 45 degrees when nothing was saved.
        this.fovY = TApplication.instance.getSettings().prefs.getFloat("fov", 45.0f);

        AppSettings settings = TApplication.instance.getSettings();
        String prefix = "modelview_matrix";
        float[] result = new float[16];
        Matrix.setIdentityM(result, 0);
        // Each element defaults to its identity value, so missing keys (as on first launch) load
        // the identity matrix.
        for (int i = 0; i < 16; i++)
        {
            result[i] = settings.prefs.getFloat(prefix + i, result[i]);
        }
        this.matrix = result;

        String prefix2 = "rotation_matrix";
        float[] result2 = new float[16];
        Matrix.setIdentityM(result2, 0);
        for (int i2 = 0; i2 < 16; i2++)
        {
            result2[i2] = settings.prefs.getFloat(prefix2 + i2, result2[i2]);
        }
        this.userRotation = result2;

        // Only the field of view is stored, so the projection is rebuilt here from it and the
        // current aspect and clip planes.
        Matrix.perspectiveM(this.projection, 0, this.fovY, this.aspect, this.nearPlane, this.farPlane);
    }

    public synchronized void saveState()
    {
        AppSettings settings = TApplication.instance.getSettings();
        SharedPreferences.Editor editor = settings.prefs.edit();
        editor.putFloat("fov", this.fovY);
        editor.apply();

        // Each block uses its own editor and apply, so the field of view and the two matrices are
        // written as separate asynchronous commits.
        String prefix2 = "modelview_matrix";
        float[] value2 = matrix;
        SharedPreferences.Editor editor2 = settings.prefs.edit();
        for (int i2 = 0; i2 < value2.length; i2++)
        {
            editor2.putFloat(prefix2 + i2, value2[i2]);
        }
        editor2.apply();

        String prefix3 = "rotation_matrix";
        float[] value3 = this.userRotation;
        SharedPreferences.Editor editor3 = settings.prefs.edit();
        for (int i3 = 0; i3 < value3.length; i3++)
        {
            editor3.putFloat(prefix3 + i3, value3[i3]);
        }
        editor3.apply();
    }

    public CameraView()
    {
        this.userRotation = new float[16];
        Matrix.setIdentityM(this.userRotation, 0);
        this.modelView = new float[16];
        Matrix.setIdentityM(this.modelView, 0);
        this.mvpMatrix = new float[16];
        Matrix.setIdentityM(this.mvpMatrix, 0);
    }

    @Override
    public synchronized void lookAt(Vec3 position, Vec3 target, Vec3 up)
    {
        super.lookAt(position, target, up);
        // A new look-at discards any turning the user did, so the rotation restarts from identity.
        Matrix.setIdentityM(this.userRotation, 0);
    }

    public synchronized float[] getMvpMatrix()
    {
        Matrix.multiplyMM(this.modelView, 0, this.matrix, 0, this.userRotation, 0);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projection, 0, this.modelView, 0);

        return this.mvpMatrix;
    }

    public synchronized float[] getModelViewMatrix()
    {
        Matrix.multiplyMM(this.modelView, 0, this.matrix, 0, this.userRotation, 0);
        return this.modelView;
    }

    public void rotateX(float angle)
    {
        float[] tmpM4x4 = new float[16];
        Matrix.setIdentityM(tmpM4x4, 0);
        float[] oldRot = this.userRotation.clone();
        Matrix.rotateM(tmpM4x4, 0, angle, 1.0f, 0.0f, 0.0f);
        // oldRot is a copy because Matrix.multiplyMM leaves its result undefined when it overlaps
        // an input. The new turn is pre-multiplied, so each angle, in degrees, turns about the
        // fixed X axis rather than an already-rotated one.
        Matrix.multiplyMM(this.userRotation, 0, tmpM4x4, 0, oldRot, 0);
    }

    public void rotateY(float angle)
    {
        float[] tmpM4x4 = new float[16];
        Matrix.setIdentityM(tmpM4x4, 0);
        float[] oldRot = this.userRotation.clone();
        Matrix.rotateM(tmpM4x4, 0, angle, 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(this.userRotation, 0, tmpM4x4, 0, oldRot, 0);
    }

    public void rotateZ(float angle)
    {
        float[] tmpM4x4 = new float[16];
        Matrix.setIdentityM(tmpM4x4, 0);
        float[] oldRot = this.userRotation.clone();
        Matrix.rotateM(tmpM4x4, 0, angle, 0.0f, 0.0f, 1.0f);
        Matrix.multiplyMM(this.userRotation, 0, tmpM4x4, 0, oldRot, 0);
    }
}
