/*
 * A settings row that cycles through its options. render draws the label and the selected option
 * as two text textures, and hitTest both moves the selection on and returns a code from which the
 * caller reads the choice.
 */
package app.gui;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * A settings row: the label in the left w1 pixels and the selected option in the next w2, text
 * h1 high in a row h2 high. A tap moves to the next option.
 */
public class OptionSelector extends GuiElement
{
    public String label;
    public ArrayList<String> options;
    public int selectedIndex;
    public int labelWidth, textHeight;

    public OptionSelector(int id, float x, float y, int w1, int w2, int h1, int h2, String label)
    {
        // The element spans both columns; textHeight only sets the font size, at 0.7 of it.
        super(id, x, y, w1 + w2, h2);
        this.label = label;
        this.labelWidth = w1;
        this.textHeight = h1;
        this.options = new ArrayList<String>();
    }

    public void addOption(String option)
    {
        options.add(option);
    }

    /**
     * An index with no option yet shows no value; options may be added later.
     */
    public void setSelectedIndex(int i)
    {
        selectedIndex = i;
    }

    @Override
    protected void render()
    {
        drawTexture(TextElement.textTexture(label, labelWidth, height, textHeight * 0.7f, Paint.Align.LEFT, Color.WHITE),
                x, y, labelWidth, height);
        // An index outside the options draws the label alone.
        if (selectedIndex >= 0 && selectedIndex < options.size())
        {
            // The value is tinted so the part that changes stands apart from its label.
            drawTexture(TextElement.textTexture(options.get(selectedIndex), width - labelWidth, height, textHeight * 0.7f,
                    Paint.Align.RIGHT, 0xFFFFD54F), x + labelWidth, y, width - labelWidth, height);
        }
    }

    /**
     * On a hit of the visible, active row: selects the next option and returns id + its index.
     * Otherwise 0.
     */
    @Override
    public int hitTest(float x, float y)
    {
        if (visible && active && contains(x, y) && options.size() > 0)
        {
            // Wraps back to the first option; e.g. id 900 with three options returns 901 when the
            // index goes from 0 to 1, and 900 when it goes from 2 back to 0.
            selectedIndex = (selectedIndex + 1) % options.size();
            return index + selectedIndex;
        }
        // 0 also for a row with no options or one that is inactive, so such a tap changes nothing.
        return 0;
    }
}
