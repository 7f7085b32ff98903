/*
 * Picks an EGL config for OpenGL ES 2 with 8-bit red, green and blue and a 24-bit depth buffer,
 * trying first for 4x multisampling.
 */
package app.cube;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class RgbaConfigChooser implements GLSurfaceView.EGLConfigChooser
{
    @Override
    public EGLConfig chooseConfig(final EGL10 egl, final EGLDisplay eglDisplay)
    {
        // 4 is EGL_OPENGL_ES2_BIT; the first attempt asks for 4x multisampling
        int[] attribs = new int[] { EGL10.EGL_LEVEL, 0, EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 24, EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 4, EGL10.EGL_NONE };
        int[] attribs2 = new int[] { EGL10.EGL_LEVEL, 0, EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 24, EGL10.EGL_NONE };
        // Only one config is requested: the first in the order eglChooseConfig returns.
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCount = new int[1];
        egl.eglChooseConfig(eglDisplay, attribs, configs, 1, configCount);
        // No multisampled config matched, so the call is retried without sample buffers. If that
        // also finds none, null is returned.
        if (configCount[0] == 0)
        {
            egl.eglChooseConfig(eglDisplay, attribs2, configs, 1, configCount);
            return configCount[0] != 0 ? configs[0] : null;
        }
        else
        {
            return configs[0];
        }
    }
}
