/*
 * Draws a help page: the string resource is wrapped and painted in white on mostly opaque black
 * across the whole screen. The bitmap is uploaded once and then drawn from the cache on every
 * frame.
 */
package app.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import app.cube.Texture;

/**
 * A full-screen page of wrapped text on a dark shade, painted into one bitmap on its first draw.
 */
public class GuiPanel extends GuiElement
{
    public String text;

    public GuiPanel(Context context, int width, int height, int textId)
    {
        // The top-left corner is at (0, height) in GL pixels, so with the screen's size the panel
        // covers it from top to bottom; the id is 0.
        super(0, 0, height, width, height);
        this.text = context.getResources().getString(textId);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void render()
    {
        // Keyed by class and size only, so each subclass has its own bitmap and a new screen size
        // paints a new one; text is read only when the bitmap is painted.
        String key = getClass().getName() + "|" + width + "x" + height;
        Texture t = cache.get(key);
        if (t == null)
        {
            Bitmap bmp = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(0xE0000000);
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(50 * scale);
            // The text is wrapped to the screen less a margin of 80 pixels at scale 1 on each
            // side, and centred vertically.
            int margin = (int) (80 * scale);
            // Example at scale 1 on a 1080-wide screen: the margin is 80 and lines wrap at 920
            // pixels; the floor of 1 keeps the width positive on a narrow screen.
            StaticLayout layout = new StaticLayout(text, paint, Math.max(width - 2 * margin, 1),
                    Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false);
            canvas.translate(margin, (height - layout.getHeight()) / 2f);
            layout.draw(canvas);
            t = upload(key, bmp);
        }
        drawTexture(t, x, y, width, height);
    }
}
