/*
 * Full-screen help page with the free-camera help text; everything else comes from GuiPanel.
 */
package app.gui;

import android.content.Context;

import kz.cydabex.magiccube.R;

/**
 * Help for the free camera (playMode 2).
 */
public class HelpOverlayLandscape extends GuiPanel
{
    public HelpOverlayLandscape(Context context, int width, int height)
    {
        super(context, width, height, R.string.help_free_camera);
    }
}
