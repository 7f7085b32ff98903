/*
 * Base of the GUI drawn with GL over the cube: elements keep their rectangle, visibility and fade
 * level, and draw calls render, which subclasses fill in by fetching a texture from the shared
 * cache and handing it to drawTexture. Textures come from upload, which stores them under a key in
 * cache. cache drops the least recently used entry past 100 and deletes its GL texture, and
 * clearing it also forgets which shaders exist, so buildShader makes the shader again in a new
 * context. The statics context, screenWidth, screenHeight and scale must be set before the first
 * draw.
 */
package app.gui;

import android.content.Context;
import android.graphics.Bitmap;

import app.cube.Quad;
import app.cube.ShaderProgram;
import app.cube.Texture;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import kz.cydabex.magiccube.R;

import static android.opengl.GLES20.*;

/**
 * Base of the GL-drawn GUI. Coordinates are GL pixels with the origin at the bottom left; (x, y)
 * is the top-left corner, so the element covers [x, x+width] x [y-height, y]. Elements start
 * hidden and active. fadeIn/fadeOut set state 2 and move fade by 0.1 a frame in draw, then
 * leave state 1 with visible set to the result.
 */
public class GuiElement
{
    /**
     * The id hitTest reports here; subclasses may report other values.
     */
    public int index;
    public float x, y;
    public int width, height;
    public boolean visible;
    public boolean active;
    public boolean pressed;
    /**
     * 1 when steady and 2 while fading; fade runs 0..1, and fadeStep is +1 or -1 for the direction
     * of the fade.
     */
    public int state;
    public float fade;
    public float fadeStep;

    public static Context context;
    public static int screenWidth, screenHeight;
    /**
     * Factor for sizes given at scale 1, such as GuiPanel's text size and margin.
     */
    public static float scale = 1f;
    /**
     * One quad shared by every element; drawTexture places it on screen through uRect.
     */
    public static Quad mesh = new Quad();

    // Names of the shaders built in the current GL context.
    public static final HashSet<String> loadedShaders = new HashSet<String>();

    // Text and image textures by key, least recently drawn first. Elements look their texture up
    // on every draw, so an entry that is dropped is simply made again.
    public static final LinkedHashMap<String, Texture> cache = new LinkedHashMap<String, Texture>(16, 0.75f, true)
    {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Texture> eldest)
        {
            // The timer makes a new text every second, so old textures are freed.
            if (size() <= 100)
            {
                return false;
            }
            glDeleteTextures(1, eldest.getValue().handles, 0);
            return true;
        }

        @Override
        public void clear()
        {
            // A new surface may come with a new GL context, which holds none of the old shaders.
            super.clear();
            loadedShaders.clear();
        }
    };

    static ShaderProgram shader;

    public GuiElement(int id, float x, float y, int w, int h)
    {
        this.index = id;
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.active = true;
        this.state = 1;
    }

    public void show()
    {
        visible = true;
        // show and hide end any fade at once, at its end level.
        state = 1;
        fade = 1f;
    }

    public void hide()
    {
        visible = false;
        state = 1;
        fade = 0f;
    }

    public void fadeIn()
    {
        // fade is kept, so a fade that reverses midway goes on from where the other one stopped.
        state = 2;
        fadeStep = 1f;
    }

    public void fadeOut()
    {
        state = 2;
        fadeStep = -1f;
    }

    public void draw()
    {
        // A hidden element still draws while fading, which lets fadeIn bring it up from fade 0.
        if (visible || state == 2)
        {
            // render sees this frame's fade before it steps, so the first frame after fadeIn on a
            // hidden element draws at alpha 0.
            render();
            if (state == 2)
            {
                // 10 frames from hidden to shown and back.
                fade += fadeStep * 0.1f;
                // The fade ends clamped to exactly 1 or 0 with visible set, which hitTest reads;
                // e.g. fadeOut from 1 draws at 1, 0.9 and so on, and hides the element once fade
                // is 0 or below.
                if (fadeStep > 0 && fade >= 1f)
                {
                    state = 1;
                    fade = 1f;
                    visible = true;
                } else if (fadeStep < 0 && fade <= 0f)
                {
                    state = 1;
                    fade = 0f;
                    visible = false;
                }
            }
        }
    }

    /**
     * Draws the element's content at its current fade. The base element has none.
     */
    protected void render()
    {
    }

    /**
     * Builds the GUI shader once per GL context. Textures come back from the cache on their next
     * draw.
     */
    public void reload()
    {
        buildShader();
    }

    /**
     * The id on a hit of the visible element, -1 otherwise.
     */
    public int hitTest(float x, float y)
    {
        return visible && contains(x, y) ? index : -1;
    }

    protected boolean contains(float px, float py)
    {
        // The edges count as inside; y is the top, so the rectangle runs down from it.
        return px >= x && px <= x + width && py >= y - height && py <= y;
    }

    static void buildShader()
    {
        // The name check catches a new GL context: cache.clear empties loadedShaders, so the
        // shader is built again even though the field is not null.
        if (shader == null || !loadedShaders.contains(GuiElement.class.getName()))
        {
            loadedShaders.add(GuiElement.class.getName());
            shader = new ShaderProgram();
            shader.build(context, R.raw.gui_vertex_shader, R.raw.gui_fragment_shader, null);
        }
    }

    /**
     * Uploads bmp and keeps it in the cache under key.
     */
    static Texture upload(String key, Bitmap bmp)
    {
        Texture t = new Texture();
        t.upload(bmp);
        // Text and screen sized bitmaps are seldom powers of two, which GLES 2 samples only with
        // clamped edges.
        t.bind(GL_TEXTURE0);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        t.unbind(GL_TEXTURE0);
        // Recycling frees the bitmap's pixels once they are uploaded, so the caller must not use
        // bmp afterwards; a null bitmap is not recycled.
        if (bmp != null)
        {
            bmp.recycle();
        }
        // This put may evict the least recently used texture once there are more than 100 entries.
        cache.put(key, t);
        return t;
    }

    /**
     * Draws t over [left, left+w] x [top-h, top] with fade as alpha, as an overlay: no depth test,
     * blending on while it draws.
     */
    protected void drawTexture(Texture t, float left, float top, int w, int h)
    {
        buildShader();
        // The depth test is off so the cube's depth never hides the overlay, and it is turned back
        // on afterwards for the 3D drawing.
        glDisable(GL_DEPTH_TEST);
        glEnable(GL_BLEND);
        // GL_ONE for the source means the texture colour is expected to be already multiplied by
        // its alpha.
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
        glUseProgram(shader.programId);
        // Pixels map to GL's -1..1: on a 1080x1920 screen a rectangle at left 0, top 1920, 1080
        // wide and 1920 high gives uRect (-1, -1, 1, 1), the whole screen.
        shader.setVec4("uRect", left * 2f / screenWidth - 1f, (top - h) * 2f / screenHeight - 1f,
                (left + w) * 2f / screenWidth - 1f, top * 2f / screenHeight - 1f);
        // The cap keeps alpha at 1 or below.
        shader.setFloat("uAlpha", Math.min(fade, 1f));
        t.bind(GL_TEXTURE0);
        shader.setInt("uSampler", 0);
        mesh.draw(shader);
        t.unbind(GL_TEXTURE0);
        glUseProgram(0);
        glDisable(GL_BLEND);
        glEnable(GL_DEPTH_TEST);
    }
}
