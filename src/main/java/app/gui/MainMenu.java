/*
 * Builds and runs the full-screen main menu as a vertical column of MenuGroup entries. Some
 * entries expand into child screens: a new-game confirmation, settings selectors filled from
 * shared preferences, and a best-times table read from a SQLite "records" table. hitTest either
 * picks a top-level entry or forwards the touch to the expanded one, then returns an id for the
 * caller to act on. draw paints a translucent background with a static shader and advances the
 * fade animation that fadeIn and fadeOut start through state 2. The constructor must add entries
 * in their fixed order before loadRecords runs, because loadRecords reads entry 3.
 */
package app.gui;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;

import app.cube.AppSettings;
import app.cube.AppSettings.RotationSpeed;
import app.cube.CubeModel;
import app.cube.PlayerLoader;
import app.cube.ShaderProgram;

import java.util.ArrayList;
import java.util.Locale;

import kz.cydabex.magiccube.R;
import kz.cydabex.magiccube.TApplication;

import static android.opengl.GLES20.*;

public class MainMenu extends GuiElement
{
    /**
     * Position in items of the expanded entry, or -1 while the top-level list is shown. draw,
     * hitTest, handleBack, fadeIn and fadeOut all branch on it.
     */
    public int selectedIndex;
    public Context menuContext;
    public ArrayList<MenuGroup> items;

    /**
     * Static, so it is shared by every instance. The constructor and reload build it only when
     * this class name is missing from loadedShaders.
     */
    public static ShaderProgram bkgShader;

    public MainMenu(Context context, int width, int height)
    {
        super(0, 0, height, width, height);

        menuContext = context;
        selectedIndex = -1;
        items = new ArrayList<MenuGroup>();

        // The array must hold at least eight strings, because indices 0 to 7 are read below.
        String[] titles = context.getResources().getStringArray(R.array.main_menu);

        // menu entries are placed from the given height, their children from the screen height
        float startPos = height - ((height - (((titles.length - 1) * 2 - 1) * GuiElement.scale * 80)) / 2f);
        // startPos is the top of a block of ((n-1)*2-1) rows, each 80*scale tall, centred in
        // height. For example, with eight titles, scale 1 and height 1920: 13 rows is 1040,
        // (1920-1040)/2 is 440, so the first entry sits at y 1480. Each later entry then steps
        // down by 160.
        items.add(
                new MenuGroup(1, 0, startPos, width, (int)(80 * GuiElement.scale), titles[0]));
        MenuGroup confirmNewGame = items.get(items.size() - 1);
        // The confirmation children begin four rows (320*scale) below the same centred top,
        // computed from screenHeight rather than the height argument.
        float childPos = GuiElement.screenHeight - ((GuiElement.screenHeight - (((titles.length - 1) * 2 - 1) * GuiElement.scale * 80)) / 2f) - 80 * GuiElement.scale * 4;
        confirmNewGame.addChild(new TextElement(0, 0,
                childPos,
                GuiElement.screenWidth, (int)(80 * GuiElement.scale),
                context.getResources().getString(R.string.confirm_question)));
        childPos -= 80 * GuiElement.scale * 2;
        // Id 401 is the value hitTest also returns directly when confirmation is bypassed.
        confirmNewGame.addChild(new TextElement(401, 0,
                childPos,
                GuiElement.screenWidth * 2 / 5, (int)(80 * GuiElement.scale),
                context.getResources().getString(R.string.yes)));
        confirmNewGame.addChild(new TextElement(402, GuiElement.screenWidth * 3f / 5f,
                childPos,
                GuiElement.screenWidth * 2 / 5, (int)(80 * GuiElement.scale),
                context.getResources().getString(R.string.no)));
        ((TextElement)confirmNewGame.getChild(1)).setAlign(Paint.Align.RIGHT);
        ((TextElement)confirmNewGame.getChild(2)).setAlign(Paint.Align.LEFT);
        startPos -= 80 * GuiElement.scale * 2;

        items.add(
                new MenuGroup(2, 0, startPos, width, (int)(80 * GuiElement.scale), titles[1]));
        startPos -= 80 * GuiElement.scale * 2;

        // settings block
        MenuGroup settings = new MenuGroup(3, 0, startPos, width, (int)(80 * GuiElement.scale), titles[2]);

        // The settings children begin two rows above the centred top, so the title sits above the
        // list of selectors.
        childPos = GuiElement.screenHeight - ((GuiElement.screenHeight - (((titles.length - 1) * 2 - 1) * GuiElement.scale * 80)) / 2f) + 80 * GuiElement.scale * 2;
        settings.addChild(new TextElement(0, 0, childPos, GuiElement.screenWidth, (int)(80 * GuiElement.scale), titles[2]));
        childPos -= 80 * GuiElement.scale * 2;

        // The x value centres a span of 1200*scale, two 600*scale parts, across the screen width.
        OptionSelector os = new OptionSelector(100, (GuiElement.screenWidth - (int)(600 * GuiElement.scale * 2)) / 2f,
                childPos,
                (int)(600 * GuiElement.scale), (int)(600 * GuiElement.scale), (int)(66 * GuiElement.scale), (int)(80 * GuiElement.scale),
                context.getResources().getString(R.string.cube_size));

        String[] values = context.getResources().getStringArray(R.array.cube_size);
        // Without premium, only the first two cube sizes are offered.
        for (int i = 0; i < (AppSettings.premium ? values.length : 2); i++)
        {
            os.addOption(values[i]);
        }
        // The stored cube size maps to an option index by subtracting 2. The default of 3 gives
        // index 1.
        os.setSelectedIndex(TApplication.instance.getSettings().prefs.getInt("cube_size", 3) - 2);
        settings.addChild(os);
        childPos -= 80 * GuiElement.scale * 2;

        os = new OptionSelector(300, (GuiElement.screenWidth - (int)(600 * GuiElement.scale * 2)) / 2f,
                childPos,
                (int)(600 * GuiElement.scale), (int)(600 * GuiElement.scale), (int)(66 * GuiElement.scale), (int)(80 * GuiElement.scale),
                context.getResources().getString(R.string.bkg_color));
        values = context.getResources().getStringArray(R.array.bkg_color);
        for (int i = 0; i < values.length; i++)
        {
            os.addOption(values[i]);
        }
        os.setSelectedIndex(TApplication.instance.getSettings().prefs.getInt("bkg_color", 0));
        settings.addChild(os);
        childPos -= 80 * GuiElement.scale * 2;


        os = new OptionSelector(700, (GuiElement.screenWidth - (int)(600 * GuiElement.scale * 2)) / 2f,
                childPos,
                (int)(600 * GuiElement.scale), (int)(600 * GuiElement.scale), (int)(66 * GuiElement.scale), (int)(80 * GuiElement.scale),
                context.getResources().getString(R.string.new_game));

        values = context.getResources().getStringArray(R.array.confirm_dialog_state);
        for (int i = 0; i < values.length; i++)
        {
            os.addOption(values[i]);
        }
        // This index is stored as-is, and hitTest reads the same key on every touch.
        os.setSelectedIndex(TApplication.instance.getSettings().prefs.getInt("confirm_new_game", 0));
        settings.addChild(os);
        childPos -= 80 * GuiElement.scale * 2;

        os = new OptionSelector(800, (GuiElement.screenWidth - (int)(600 * GuiElement.scale * 2)) / 2f,
                childPos,
                (int)(600 * GuiElement.scale), (int)(600 * GuiElement.scale), (int)(66 * GuiElement.scale), (int)(80 * GuiElement.scale),
                context.getResources().getString(R.string.cube_rotation_speed));

        values = context.getResources().getStringArray(R.array.rotation_speed);
        for (int i = 0; i < values.length; i++)
        {
            os.addOption(values[i]);
        }
        // The stored value is mapped to NORMAL, FAST or anything else as indices 0, 1 and 2, so
        // the rotation_speed array must list its options in that order.
        RotationSpeed rotationSpeed = RotationSpeed.fromValue(TApplication.instance.getSettings().prefs.getInt("camera_rotation_speed", RotationSpeed.NORMAL.value));
        os.setSelectedIndex(rotationSpeed == RotationSpeed.NORMAL ? 0 : rotationSpeed == RotationSpeed.FAST ? 1 : 2);
        settings.addChild(os);
        childPos -= 80 * GuiElement.scale * 2;

        os = new OptionSelector(900, (GuiElement.screenWidth - (int)(600 * GuiElement.scale * 2)) / 2f,
                childPos,
                (int)(600 * GuiElement.scale), (int)(600 * GuiElement.scale), (int)(66 * GuiElement.scale), (int)(80 * GuiElement.scale),
                context.getResources().getString(R.string.face_rotation_speed));

        values = context.getResources().getStringArray(R.array.rotation_speed);
        for (int i = 0; i < values.length; i++)
        {
            os.addOption(values[i]);
        }
        rotationSpeed = TApplication.instance.getSettings().getFaceRotationSpeed();
        os.setSelectedIndex(rotationSpeed == RotationSpeed.NORMAL ? 0 : rotationSpeed == RotationSpeed.FAST ? 1 : 2);
        settings.addChild(os);
        childPos -= 80 * GuiElement.scale * 2;

        os = new OptionSelector(200, (GuiElement.screenWidth - (int)(600 * GuiElement.scale * 2)) / 2f,
                childPos,
                (int)(600 * GuiElement.scale), (int)(600 * GuiElement.scale), (int)(66 * GuiElement.scale), (int)(80 * GuiElement.scale),
                context.getResources().getString(R.string.camera_type));
        values = context.getResources().getStringArray(R.array.camera_type);
        for (int i = 0; i < values.length; i++)
        {
            os.addOption(values[i]);
        }
        // ctp is kept so the two rotation-direction selectors below can be hidden when it equals
        // 1.
        int ctp = TApplication.instance.getSettings().prefs.getInt("camera_type", 0);
        os.setSelectedIndex(ctp);
        settings.addChild(os);
        childPos -= 80 * GuiElement.scale * 2;

        os = new OptionSelector(500, (GuiElement.screenWidth - (int)(600 * GuiElement.scale * 2)) / 2f,
                childPos,
                (int)(600 * GuiElement.scale), (int)(600 * GuiElement.scale), (int)(66 * GuiElement.scale), (int)(80 * GuiElement.scale),
                context.getResources().getString(R.string.R_rotation));
        values = context.getResources().getStringArray(R.array.rotate_direction);
        for (int i = 0; i < values.length; i++)
        {
            os.addOption(values[i]);
        }
        int rotdir = TApplication.instance.getSettings().prefs.getInt("r_rotation", 1);
        // A stored 1 selects option 0, -1 selects option 1, and any other value selects option 2.
        os.setSelectedIndex(rotdir == 1 ? 0 : rotdir == -1 ? 1 : 2);
        settings.addChild(os);
        // The hide comes after addChild because addChild calls show on the element. Marking it
        // inactive makes MenuGroup's show, fadeIn and fadeOut skip it. The 200 branch in hitTest
        // turns it back on.
        if (ctp == 1)
        {
            os.active = false;
            os.hide();
        }
        childPos -= 80 * GuiElement.scale * 2;


        os = new OptionSelector(600, (GuiElement.screenWidth - (int)(600 * GuiElement.scale * 2)) / 2f,
                childPos,
                (int)(600 * GuiElement.scale), (int)(600 * GuiElement.scale), (int)(66 * GuiElement.scale), (int)(80 * GuiElement.scale),
                context.getResources().getString(R.string.F_rotation));
        values = context.getResources().getStringArray(R.array.rotate_direction);
        for (int i = 0; i < values.length; i++)
        {
            os.addOption(values[i]);
        }
        rotdir = TApplication.instance.getSettings().prefs.getInt("f_rotation", 1);
        os.setSelectedIndex(rotdir == 1 ? 0 : rotdir == -1 ? 1 : 2);
        settings.addChild(os);
        if (ctp == 1)
        {
            os.active = false;
            os.hide();
        }

        // settings is added only after all its children, and lands at items index 2.
        items.add(settings);

        startPos -= 80 * GuiElement.scale * 2;
        // records block
        MenuGroup records = new MenuGroup(4, 0, startPos, width, (int)(80 * GuiElement.scale), titles[3]);

        // The records title row sits exactly at the centred top, with no extra offset.
        childPos = GuiElement.screenHeight - (GuiElement.screenHeight - ((titles.length - 1) * 2 - 1) * GuiElement.scale * 80) / 2f;

        records.addChild(new TextElement(0, 0, childPos, GuiElement.screenWidth, (int)(80 * GuiElement.scale), CubeModel.size + "x" + CubeModel.size + "x" + CubeModel.size));

        childPos -= 80 * GuiElement.scale * 2;
        // Five placeholder rows are created. loadRecords writes children 1 to 5 directly, so this
        // count must stay at five.
        for (int i = 0; i < 5; i++)
        {
            TextElement rc = new TextElement(0, (GuiElement.screenWidth - (int) (600 * GuiElement.scale)) / 2f,
                    childPos, (int) (600 * GuiElement.scale), (int) (66 * GuiElement.scale), (i + 1) + ". -");
            records.addChild(rc);
            childPos -= 80 * GuiElement.scale * 2;
        }
        // Starts at 1 to leave the size title at child 0 centred.
        for (int i = 1; i < records.childCount(); i++)
        {
            TextElement rc = (TextElement)records.getChild(i);
            rc.setAlign(Paint.Align.LEFT);
        }
        items.add(records);

        startPos -= 80 * GuiElement.scale * 2;

        items.add(new MenuGroup(5, 0, startPos, width, (int)(80 * GuiElement.scale), titles[4]));
        startPos -= 80 * GuiElement.scale * 2;
        // Entries 5 and 6 are built in every case but hidden without premium.
        if (!AppSettings.premium)
        {
            items.get(items.size() - 1).hide();
        }

        items.add(new MenuGroup(6, 0, startPos, width, (int)(80 * GuiElement.scale), titles[5]));
        startPos -= 80 * GuiElement.scale * 2;
        if (!AppSettings.premium)
        {
            items.get(items.size() - 1).hide();
            // This adds back the two 160*scale steps taken by the hidden entries 5 and 6, so entry
            // 7 takes entry 5's slot.
            startPos += 80 * GuiElement.scale * 4;
        }
        // Entry 7 exists only without premium, so the number of items differs between the two
        // modes.
        if (!AppSettings.premium)
        {
            items.add(new MenuGroup(7, 0, startPos, width, (int)(80 * GuiElement.scale), titles[6]));
            startPos -= 80 * GuiElement.scale * 2;
        }

        items.add(new MenuGroup(8, 0, startPos, width, (int)(80 * GuiElement.scale), titles[7]));

        SQLiteDatabase db = PlayerLoader.getInstance().getReadableDatabase();
        boolean show = false;
        // If no database is returned, the count stays unknown and show remains false.
        if (db != null)
        {
            long recCount = DatabaseUtils.queryNumEntries(db, "records");
            if (recCount > 0)
            {
                show = true;
            }
        }
        // With premium, entry 8 stays visible even when no records are stored.
        if (!show && !AppSettings.premium)
        {
            items.get(items.size() - 1).hide();
        }


        // This must come after every entry is added, because loadRecords reads the records group
        // at items index 3.
        loadRecords();

        // The shader is built when none exists yet or when the class name is absent from the set.
        // The name is registered first so later instances skip the build.
        if (bkgShader == null || !loadedShaders.contains(MainMenu.class.getName()))
        {
            loadedShaders.add(MainMenu.class.getName());
            bkgShader = new ShaderProgram();
            bkgShader.build(menuContext, R.raw.gui_bkg_vertex_shader, R.raw.gui_bkg_fragment_shader, null);
        }
    }

    @Override
    public void draw()
    {
        // State 2 is the fading phase set by fadeIn and fadeOut. The menu keeps drawing during it
        // even while visible is false.
        if (visible || state == 2)
        {
            // selectedIndex is read once so the range check and the draw below use the same value
            // within a frame.
            int selIndex = selectedIndex;
            glDisable(GL_DEPTH_TEST);
            glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
            glEnable(GL_BLEND);

            glUseProgram(bkgShader.programId);
            // The background alpha equals fade, which rests at 0.5 when fully shown.
            bkgShader.setVec4("uBkgColor", 0, 0, 0, fade);
            mesh.draw(bkgShader);
            glUseProgram(0);

            if (selIndex == -1)
            {
                for (int i = 0; i < items.size(); i++)
                {
                    // Fade is doubled so entries are fully opaque when the background is at half.
                    // For example, fade 0.5 gives 1.0.
                    items.get(i).fade = fade * 2f;
                    items.get(i).draw();
                }
            } else if (selIndex >= 0 && selIndex < items.size())
            {
                // The expanded entry is drawn fully opaque whatever the current fade.
                items.get(selIndex).fade = 1f;
                items.get(selIndex).draw();
            }

            glDisable(GL_BLEND);
            glEnable(GL_DEPTH_TEST);

            if (state == 2)
            {
                // Fade moves by 0.1 after each drawn frame. A fade-in from 0 passes 0.5 after
                // roughly six frames, and a fade-out from 0.5 drops below 0 after a similar count.
                fade += fadeStep * 0.1f;

                // Reaching either end leaves state 2 and fixes visible, so later frames draw only
                // when visible is true.
                if (fadeStep > 0 && fade > 0.5f)
                {
                    state = 1;
                    visible = true;
                } else if (fadeStep < 0 && fade < 0)
                {
                    state = 1;
                    visible = false;
                }
            }
        }
    }

    @Override
    public int hitTest(float x, float y)
    {
        int ret = -1;
        // The preference is read on every touch, so a change made in settings takes effect at
        // once.
        int cnfStatus = TApplication.instance.getSettings().prefs.getInt("confirm_new_game", 0);
        if (visible)
        {
            // While an entry is expanded, only that entry receives touches, and ret is whatever
            // its children report.
            if (selectedIndex >= 0)
            {
                ret = items.get(selectedIndex).hitTest(x, y);
            } else
            {
                for (int i = 0; i < items.size(); i++)
                {
                    // MenuGroup.hitTest returns 0 on a miss, so a positive value means this entry
                    // was touched.
                    if (items.get(i).hitTest(x, y) > 0)
                    {
                        // MenuGroup.hitTest has just expanded the new-game entry. Collapsing it
                        // again skips the confirmation screen and leaves selectedIndex at -1.
                        if (items.get(i).index == 1 && cnfStatus > 0)
                        {
                            items.get(i).expanded = false;
                        } else if (items.get(i).childCount() > 0)
                        {
                            selectedIndex = i;
                        }
                        // The group's own id (1 to 8) is reported, not the 1 that
                        // MenuGroup.hitTest returned.
                        ret = items.get(i).index;
                        break;
                    }
                }
            }
        }

        // With confirmation bypassed, the new-game id is turned into 401, the same id as the yes
        // child.
        if (ret == 1 && cnfStatus > 0)
        {
            return 401;
        } else if (ret == 200)
        {
            MenuGroup grp = findItem(3);
            if (grp != null)
            {
                GuiElement rot = grp.findChild(500);
                if (rot != null)
                {
                    rot.active = true;
                    rot.show();
                }
                rot = grp.findChild(600);
                if (rot != null)
                {
                    rot.active = true;
                    rot.show();
                }
            }
        } else if (ret == 201)
        {
            MenuGroup grp = findItem(3);
            if (grp != null)
            {
                GuiElement rot = grp.findChild(500);
                if (rot != null)
                {
                    rot.active = false;
                    rot.hide();
                }
                rot = grp.findChild(600);
                if (rot != null)
                {
                    rot.active = false;
                    rot.hide();
                }
            }
        }
        return ret;
    }

    public boolean handleBack()
    {
        // Returns false when back was consumed by collapsing the expanded entry, and true when the
        // top-level list was already showing.
        if (selectedIndex >= 0)
        {
            items.get(selectedIndex).expanded = false;
            selectedIndex = -1;
            return false;
        }
        return true;
    }

    public void loadRecords()
    {
        SQLiteDatabase db = PlayerLoader.getInstance().getWritableDatabase();

        // Index 3 is the records group because of the constructor's insertion order.
        MenuGroup records = items.get(3);
        ((TextElement)records.getChild(0)).setText(CubeModel.size + "x" + CubeModel.size + "x" + CubeModel.size);
        ((TextElement)records.getChild(1)).setText("1. -");
        ((TextElement)records.getChild(2)).setText("2. -");
        ((TextElement)records.getChild(3)).setText("3. -");
        ((TextElement)records.getChild(4)).setText("4. -");
        ((TextElement)records.getChild(5)).setText("5. -");

        // Only rows for the current cube size are read, fastest (smallest result) first.
        Cursor query = db.query("records", null,
                "cube_size=" + CubeModel.size, null, null, null, "result ASC");

        if (query.moveToFirst())
        {
            int i = 1;
            do
            {
                // Only the first five rows are written to the table, although the loop still walks
                // the rest of the cursor.
                if (i < records.childCount())
                {
                    int r = query.getInt(query.getColumnIndex("result"));
                    int m = query.getInt(query.getColumnIndex("moves_count"));
                    TextElement rec = (TextElement) records.getChild(i);

                    int hours = 0;
                    int minutes = 0;
                    // Result is in milliseconds. For r=3723456: seconds 3, minutes 62%60=2, hours
                    // 1, hundredths 456/10=45, giving "01:02:03,45/" followed by the move count
                    // padded to three digits.
                    int seconds = r / 1000;

                    if (r / 1000 > 0)
                    {
                        seconds = (r / 1000) % 60;
                        // Below one minute, minutes and hours stay 0, and seconds is already
                        // r/1000, which is under 60.
                        if (r / 60000 > 0)
                        {
                            minutes = (r / 60000) % 60;
                            hours = r / 3600000;
                        }
                    }

                    int ms = (r % 1000) / 10;

                    rec.setText(i + ". " + String.format(Locale.ENGLISH, "%02d:%02d:%02d,%02d/%03d", hours, minutes, seconds, ms, m));
                }
                i++;
            } while (query.moveToNext());
        }

        query.close();

    }

    /**
     * Linear search by group id. It returns null when no entry has that id, which hitTest checks
     * for.
     */
    public final MenuGroup findItem(int index)
    {
        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).index == index)
            {
                return items.get(i);
            }
        }
        return null;
    }

    @Override
    public void fadeOut()
    {
        // An expanded entry fades its active children. The menu's own fade then starts at 0.5 and
        // counts down.
        if (selectedIndex >= 0)
        {
            items.get(selectedIndex).fadeOut();
        }
        state = 2;
        fade = 0.5f;
        fadeStep = -1f;
    }

    @Override
    public void reload()
    {
        // The entries reload first. The shader is rebuilt only if one has existed and the class
        // name no longer appears in loadedShaders.
        for (int i  = 0; i < items.size(); i++)
        {
            items.get(i).reload();
        }

        if (bkgShader != null && !loadedShaders.contains(MainMenu.class.getName()))
        {
            loadedShaders.add(MainMenu.class.getName());
            bkgShader = new ShaderProgram();
            bkgShader.build(menuContext, R.raw.gui_bkg_vertex_shader, R.raw.gui_bkg_fragment_shader, null);
        }
    }

    @Override
    public void fadeIn()
    {
        // An expanded entry is shown, then collapsed by handleBack with selectedIndex reset, so a
        // fade-in always returns to the top-level list.
        if (selectedIndex >= 0)
        {
            items.get(selectedIndex).show();
            handleBack();
        }
        state = 2;
        fade = 0f;
        fadeStep = 1f;
    }

    @Override
    public void show()
    {
        visible = true;
        // 0.5 matches the level a fade-in stops at in draw.
        fade = 0.5f;
    }

}
