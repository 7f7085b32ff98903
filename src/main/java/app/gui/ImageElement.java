/*
 * Draws a drawable resource as a GL texture. It decodes and uploads the resource on the first
 * draw, then takes the texture from the shared cache by resource id.
 */
package app.gui;

import android.graphics.BitmapFactory;

import app.cube.Texture;

/**
 * A drawable resource stretched over its rectangle.
 */
public class ImageElement extends GuiElement
{
    public int resId;

    public ImageElement(int id, float x, float y, int w, int h, int drawableResId)
    {
        super(id, x, y, w, h);
        this.resId = drawableResId;
    }

    @Override
    protected void render()
    {
        String key = "drawable " + resId;
        Texture t = cache.get(key);
        if (t == null)
        {
            // If the cache has dropped this texture, the next draw decodes the resource again.
            t = upload(key, BitmapFactory.decodeResource(context.getResources(), resId));
        }
        drawTexture(t, x, y, width, height);
    }

    /**
     * 1 on a hit of the visible image, 0 otherwise: the menu and help buttons both have id 0.
     */
    @Override
    public int hitTest(float x, float y)
    {
        return visible && contains(x, y) ? 1 : 0;
    }
}
