/*
 * Holds two labels in the same rectangle and shows one at a time. A touch on the visible label
 * swaps which one is shown, and hitTest returns that label's index.
 */
package app.gui;

public class DualLabelButton extends TextElement
{
    public TextElement alternate;

    public DualLabelButton(int id, float x, float y, int w, int h, String text, String altText)
    {
        super(id, x, y, w, h, text);
        alternate = new TextElement(id, x, y, w, h, altText);
    }

    @Override
    public void reload()
    {
        super.reload();
        alternate.reload();
    }

    @Override
    public void draw()
    {
        super.draw();
        alternate.draw();
    }

    @Override
    public int hitTest(float x, float y)
    {
        if (visible)
        {
            if (super.hitTest(x, y) >= 0)
            {
                toggle();
                return index;
            }
        }
        else
        {
            if (alternate.hitTest(x, y) >= 0)
            {
                toggle();
                return alternate.index;
            }
        }
        return -1;
    }

    public void toggle()
    {
        if (visible)
        {
            hide();
            alternate.show();
        }
        else
        {
            show();
            alternate.hide();
        }
    }
}
