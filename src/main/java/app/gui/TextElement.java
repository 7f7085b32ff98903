/*
 * Draws a line of text. render asks textTexture for a texture keyed by everything that shapes the
 * bitmap, so setText or setAlign simply lead to a new key, and OptionSelector uses the same
 * helper. The font size is 0.7 of the height.
 */
package app.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.cube.Texture;

/**
 * One line of text in its rectangle, centred unless setAlign says otherwise. The text is painted
 * into a bitmap on the first draw that needs it, and the texture is kept in the cache.
 */
public class TextElement extends GuiElement
{
    public String text;
    public Paint.Align align;

    public TextElement(int id, float x, float y, int w, int h, String text)
    {
        super(id, x, y, w, h);
        this.text = text;
        this.align = Paint.Align.CENTER;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setAlign(Paint.Align align)
    {
        this.align = align;
    }

    @Override
    protected void render()
    {
        drawTexture(textTexture(text, width, height, height * 0.7f, align, Color.WHITE), x, y, width, height);
    }

    /**
     * The texture of text painted in a w x h bitmap at the given size, vertically centred.
     */
    static Texture textTexture(String text, int w, int h, float size, Paint.Align align, int color)
    {
        // Any change to text, size, alignment or colour makes a new entry; entries that are no
        // longer drawn age out of the cache.
        String key = text + "|" + w + "x" + h + "|" + size + "|" + align + "|" + color;
        Texture t = cache.get(key);
        if (t == null)
        {
            Bitmap bmp = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setTextSize(size);
            paint.setTextAlign(align);
            // A dark edge keeps the text readable on light backgrounds.
            paint.setShadowLayer(size / 16f, 0, size / 16f, Color.BLACK);
            // drawText's x is the anchor for the alignment: the left edge, the right edge or the
            // middle.
            float left = align == Paint.Align.LEFT ? 0 : align == Paint.Align.RIGHT ? w : w / 2f;
            // ascent is negative, so the glyphs' middle sits at the bitmap's middle; e.g. h 100,
            // ascent -40 and descent 10 give baseline 65, with glyphs from 25 to 75.
            new Canvas(bmp).drawText(text, left, (h - paint.ascent() - paint.descent()) / 2f, paint);
            t = upload(key, bmp);
        }
        return t;
    }
}
