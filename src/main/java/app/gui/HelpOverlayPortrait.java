/*
 * Full-screen help page with the fixed-camera help text; everything else comes from GuiPanel.
 */
package app.gui;

import android.content.Context;

import kz.cydabex.magiccube.R;

/**
 * Help for the fixed camera (playMode 1).
 */
public class HelpOverlayPortrait extends GuiPanel
{
    public HelpOverlayPortrait(Context context, int width, int height)
    {
        super(context, width, height, R.string.help_fixed_camera);
    }
}
