/*
 * Wraps one OpenGL ES 2.0 2D texture name: upload creates it from a bitmap, update replaces the
 * image once it exists, and bind and unbind attach and detach it on a texture unit. Every call
 * needs a current GL context.
 */
package app.cube;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class Texture {
    public int minFilter;
    /**
     * Holds the GL texture name; it stays 0 until upload succeeds, and update checks it to know
     * whether there is a texture to replace.
     */
    public int[] handles = new int[1];
    public int target;

    public void bind(int unit) {
        // unit is a texture unit constant such as GL_TEXTURE0, not a plain index.
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(this.target, this.handles[0]);
    }

    public void upload(Bitmap bitmap) {
        // A null bitmap or one with zero width or height is ignored, leaving the handle at 0.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            this.target = GLES20.GL_TEXTURE_2D;
            GLES20.glGenTextures(1, this.handles, 0);
            // The upload goes through unit 0 with linear filtering, and that unit is left unbound
            // afterwards.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(this.target, this.handles[0]);
            GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glBindTexture(this.target, 0);
        }

    }

    public void unbind(int unit) {
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(this.target, 0);
    }

    public void update(Bitmap bitmap) {
        // Changes nothing until upload has produced a name.
        if (this.handles[0] > 0 && bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(this.target, this.handles[0]);
            GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glBindTexture(this.target, 0);
        }

    }

    public Texture() {
        this.handles[0] = 0;
        this.target = GLES20.GL_TEXTURE_2D;
    }
}
