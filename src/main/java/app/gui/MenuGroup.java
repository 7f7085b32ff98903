/*
 * A labelled menu entry that can hold child elements and expand into them. While collapsed it
 * draws and hit-tests its own label, and a touch on the label expands it if it has children. While
 * expanded, drawing, hit-testing and show or fade calls go to the children instead, and show,
 * fadeIn and fadeOut skip inactive children.
 */
package app.gui;

import java.util.ArrayList;

public class MenuGroup extends TextElement
{
    public ArrayList<GuiElement> children;
    /**
     * Only hitTest here sets this flag. Owners clear it to collapse the group.
     */
    public boolean expanded;

    public MenuGroup(int id, float x, float y, int w, int h, String text)
    {
        super(id, x, y, w, h, text);
        this.visible = true;
        this.expanded = false;
        this.children = new ArrayList<GuiElement>();
    }

    @Override
    public void reload()
    {
        super.reload();
        for (int ch = 0; ch < children.size(); ch++)
        {
            children.get(ch).reload();
        }
    }

    @Override
    public void draw()
    {
        // A hidden group draws its children, and an expanded group with children draws them
        // instead of its label.
        if (!this.visible || this.expanded && children.size() > 0)
        {
            for (int ch = 0; ch < children.size(); ch++)
            {
                children.get(ch).draw();
            }
        } else
        {
            super.draw();
        }
    }

    @Override
    public int hitTest(float x, float y)
    {
        if (this.visible)
        {
            // A label touch returns 1, whether or not the group expanded. A miss returns 0. When
            // expanded, the first child in list order with a positive result wins.
            if (!expanded && super.hitTest(x, y) > 0)
            {
                if (children.size() > 0)
                {
                    this.expanded = true;
                }
                return 1;
            } else if (this.expanded)
            {
                for (int ch = 0; ch < children.size(); ch++)
                {
                    int ret = children.get(ch).hitTest(x, y);
                    if (ret > 0)
                    {
                        return ret;
                    }
                }
            }
        }
        return 0;
    }

    public int addChild(GuiElement el)
    {
        // The element is shown on add, so a caller that wants a child hidden must hide it after
        // this call.
        el.show();
        children.add(el);
        return children.size() - 1;
    }

    public GuiElement findChild(int index)
    {
        for (int i = 0; i < children.size(); i++)
        {
            if (children.get(i).index == index)
            {
                return children.get(i);
            }
        }
        return null;
    }

    public GuiElement getChild(int i)
    {
        // An index past the end returns null instead of throwing.
        if (i < children.size())
        {
            return children.get(i);
        } else return null;
    }

    public int childCount()
    {
        return children.size();
    }

    @Override
    public void fadeOut()
    {
        // When expanded, only active children fade and the group's own label is left as it is.
        if (this.expanded)
        {
            for (int ch = 0; ch < children.size(); ch++)
            {
                if (children.get(ch).active)
                {
                    children.get(ch).fadeOut();
                }
            }
            return;
        } else
        {
            super.fadeOut();
        }
    }

    @Override
    public void fadeIn()
    {
        if (this.expanded)
        {
            for (int ch = 0; ch < children.size(); ch++)
            {
                if (children.get(ch).active)
                {
                    children.get(ch).fadeIn();
                }
            }
            return;
        } else
        {
            super.fadeIn();
        }
    }

    @Override
    public void show()
    {
        if (this.expanded)
        {
            for (int ch = 0; ch < children.size(); ch++)
            {
                if (children.get(ch).active)
                {
                    children.get(ch).show();
                }
            }
            return;
        } else
        {
            super.show();
        }
    }
}
