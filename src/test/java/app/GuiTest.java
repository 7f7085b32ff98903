/*
 * Drives the GL-drawn interface through taps on its elements and checks the results on the
 * renderer, the menu groups and the stored preferences. Most tests start the activity, close the
 * help that the first start shows, expand a menu group and then tap its children, which are looked
 * up by id. Many changes take effect over several frames, so the tests draw frames, through until,
 * before asserting. Restarts check what survives through the preferences and the records table.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.function.BooleanSupplier;

import org.junit.Test;

import app.cube.AppSettings;
import app.cube.CubeModel;
import app.cube.PlayerLoader;
import app.cube.ShaderProgram;
import app.gui.GuiElement;
import app.gui.MainMenu;
import app.gui.MenuGroup;
import app.gui.OptionSelector;
import app.gui.TextElement;
import kz.cydabex.magiccube.TApplication;

/** The GL-drawn menu, settings, records, help and timer label, driven by taps as a person would. */
public class GuiTest extends AppTest {

    private SharedPreferences prefs() {
        // The settings write immediately, so a test can read a value right after the tap that
        // changed it.
        return TApplication.instance.getSettings().prefs;
    }

    /** Draws frames until c holds, at most 60. */
    private void until(BooleanSupplier c) {
        // Sixty frames is the upper bound for any fade. A condition still false after that fails
        // the assert instead of looping.
        for (int i = 0; i < 60 && !c.getAsBoolean(); i++) frames(1);
        assertTrue(c.getAsBoolean());
    }

    private void openMenu() {
        tap(renderer.menuButton);
        until(() -> renderer.overlay.visible);
    }

    private MenuGroup group(int index) {
        return renderer.overlay.findItem(index);
    }

    /** Closes the first start's help and opens the settings group. */
    private MenuGroup settings() {
        // Without this tap, the help screen from the first start would take the tap meant for the
        // menu.
        tapGl(WIDTH / 2f, HEIGHT / 2f);
        tap(group(3));
        return group(3);
    }

    private OptionSelector selector(int id) {
        return (OptionSelector) group(3).findChild(id);
    }

    private void addRecord(int size, int ms, int moves) {
        // Inserts straight into the records table, bypassing play, so the records and rate tests
        // can set exact times and move counts.
        ContentValues v = new ContentValues();
        v.put("cube_size", size);
        v.put("result", ms);
        v.put("moves_count", moves);
        v.put("player_id", "");
        PlayerLoader.getInstance().getWritableDatabase().insert("records", null, v);
    }

    @Test
    public void menuButtonFadesMenuInAndOutAndContinueClosesIt() {
        start();
        play();
        MainMenu menu = renderer.overlay;
        assertFalse(menu.visible);
        tap(renderer.menuButton);
        frames(1);
        // State 2 is the fade in progress. After one frame the menu is partly faded in but not yet
        // visible.
        assertTrue(menu.state == 2 && !menu.visible && menu.fade > 0);
        until(() -> menu.visible);
        tap(renderer.menuButton);
        frames(1);
        // A second tap during the fade reverses it, so fade drops under 0.5 and later reaches the
        // closed state 1.
        assertTrue(menu.state == 2 && menu.fade < 0.5f);
        until(() -> !menu.visible && menu.state == 1);
        openMenu();
        // Group 2 is Continue: it closes the menu the same way the menu button does.
        tap(group(2));
        until(() -> !menu.visible && menu.state == 1);
    }

    @Test
    public void newGameAsksYesNoAndYesScramblesAndResetsStopwatch() {
        start();
        play();
        openMenu();
        CubeModel old = renderer.cube;
        tap(group(1));
        // With confirmation on, the first tap only expands the yes/no group and keeps the same
        // cube.
        assertTrue(group(1).expanded);
        assertSame(old, renderer.cube);
        // Child 402 answers no: the group collapses, the selection clears to -1 and the cube is
        // kept.
        tap(group(1).findChild(402));
        assertEquals(-1, renderer.overlay.selectedIndex);
        assertFalse(group(1).expanded);
        renderer.stopwatch.elapsed = 5000;
        tap(group(1));
        // Child 401 answers yes: it builds a new scrambled cube and resets the stopwatch that was
        // set to 5000 ms above.
        tap(group(1).findChild(401));
        assertNotSame(old, renderer.cube);
        assertFalse(renderer.cube.checkSolved());
        assertEquals(0, renderer.stopwatch.getElapsed());
        until(() -> !renderer.overlay.visible && renderer.overlay.state == 1);
    }

    @Test
    public void newGameStartsAtOnceOnceConfirmationIsOff() {
        start();
        settings();
        // Selector 700 toggles confirmation. Its stored value goes from 0 to 1 here, and with that
        // value the next tap on group 1 starts a game without asking.
        tap(selector(700));
        assertEquals(1, prefs().getInt("confirm_new_game", 0));
        activity.onBackPressed();
        CubeModel old = renderer.cube;
        tap(group(1));
        assertNotSame(old, renderer.cube);
        assertFalse(group(1).expanded);
        until(() -> !renderer.overlay.visible && renderer.overlay.state == 1);
    }

    @Test
    public void cubeSizeSelectorBuildsCubesOfTwoAndThreeOnly() {
        start();
        settings();
        OptionSelector size = selector(100);
        assertEquals(2, size.options.size());
        // The size starts at 3, so the taps go 2, 3, 2. The selector has only two options and
        // wraps around.
        int[] expected = {2, 3, 2};
        for (int s : expected) {
            tap(size);
            assertEquals(s, renderer.cube.cubeSize);
            assertEquals(s, prefs().getInt("cube_size", 0));
        }
        // The records group heads its list with the current size, so it follows the last size
        // chosen.
        assertEquals("2x2x2", ((TextElement) group(4).getChild(0)).text);
    }

    @Test
    public void cameraTypeSwitchesPlayModeHelpAndDirectionSelectors() {
        start();
        settings();
        tap(selector(200));
        assertEquals(1, prefs().getInt("camera_type", 0));
        // Camera type 1 switches to play mode 2, where the direction selectors 500 and 600 are
        // both hidden and inactive.
        assertEquals(2, renderer.playMode);
        assertFalse(selector(500).visible || selector(500).active || selector(600).visible || selector(600).active);
        tap(renderer.helpButton);
        // In that mode the help button opens altScreen in place of mainScreen and hides the menu.
        assertTrue(renderer.altScreen.visible);
        assertFalse(renderer.mainScreen.visible || renderer.overlay.visible);
        tap(renderer.helpButton);
        tap(selector(200));
        assertEquals(0, prefs().getInt("camera_type", 1));
        assertEquals(1, renderer.playMode);
        assertTrue(selector(500).visible && selector(500).active && selector(600).visible && selector(600).active);
        tap(renderer.helpButton);
        assertTrue(renderer.mainScreen.visible);
        assertFalse(renderer.altScreen.visible);
    }

    @Test
    public void backgroundAndDirectionSelectorsStoreAndApply() {
        start();
        settings();
        for (int id : new int[] {300, 500, 600}) tap(selector(id));
        for (int i = 0; i < 12; i++)
            assertEquals(AppSettings.colorTable[12 + i], renderer.bgMesh.colorBuffer.get(i), 0f);
        assertEquals(1, prefs().getInt("bkg_color", 0));
        // One tap on each direction selector moves it from 1 to -1, both in the renderer and in
        // the preferences.
        assertEquals(-1, renderer.rRotation);
        assertEquals(-1, renderer.fRotation);
        assertEquals(-1, prefs().getInt("r_rotation", 1));
        assertEquals(-1, prefs().getInt("f_rotation", 1));
        // A third tap on a direction turns its swipe off.
        tap(selector(500));
        assertEquals(0, renderer.rRotation);
    }

    @Test
    public void recordsShowFiveBestTimesOfCurrentSize() {
        start();
        // The times are in ms: 3723456 is 1 h 2 min 3.456 s and is shown as 01:02:03,45, with the
        // hundredths cut off rather than rounded. 61010 is shown as 00:01:01,01. Moves are padded
        // to three digits.
        addRecord(3, 3723456, 12);
        addRecord(3, 61010, 7);
        addRecord(3, 5000, 150);
        addRecord(3, 4000000, 1);
        addRecord(3, 90000, 30);
        // 5000000 is the sixth best time, so only five rows follow the header. The 2x2x2 record is
        // also excluded.
        addRecord(3, 5000000, 2);
        addRecord(2, 1000, 3);
        tapGl(WIDTH / 2f, HEIGHT / 2f);
        tap(group(4));
        String[] rows = {"3x3x3", "1. 00:00:05,00/150", "2. 00:01:01,01/007", "3. 00:01:30,00/030",
                "4. 01:02:03,45/012", "5. 01:06:40,00/001"};
        for (int i = 0; i < rows.length; i++)
            assertEquals(rows[i], ((TextElement) group(4).getChild(i)).text);
    }

    @Test
    public void helpButtonTogglesHelpAndOtherTapsCloseIt() {
        start();
        assertTrue(renderer.mainScreen.visible);
        assertFalse(renderer.overlay.visible);
        // The tap on Continue only closes the help: the menu stays.
        tap(group(2));
        assertFalse(renderer.mainScreen.visible);
        frames(12);
        assertTrue(renderer.overlay.visible);
        tap(renderer.helpButton);
        assertTrue(renderer.mainScreen.visible);
        assertFalse(renderer.overlay.visible);
        tap(renderer.helpButton);
        assertFalse(renderer.mainScreen.visible);
        assertTrue(renderer.overlay.visible);
        // After a restart the help is not shown again; the menu is visible instead.
        restart();
        assertFalse(renderer.mainScreen.visible);
        assertTrue(renderer.overlay.visible);
    }

    @Test
    public void timerLabelTapHidesItAndNextStartKeepsItHidden() {
        start();
        play();
        // Tapping the label swaps it for its alternate and stores show_timer as 0. The restart
        // below keeps that choice.
        tap(renderer.timerLabel);
        assertFalse(renderer.timerLabel.visible);
        assertTrue(renderer.timerLabel.alternate.visible);
        assertEquals(0, prefs().getInt("show_timer", 1));
        restart();
        assertFalse(renderer.timerLabel.visible);
        assertTrue(renderer.timerLabel.alternate.visible);
        // Group 2 closes the menu so that the alternate label can take the tap. Tapping it
        // restores the timer and stores 1.
        tap(renderer.overlay.findItem(2));
        frames(12);
        tap(renderer.timerLabel.alternate);
        assertTrue(renderer.timerLabel.visible);
        assertEquals(1, prefs().getInt("show_timer", 0));
    }

    @Test
    public void rateShowsOnceARecordExistsAndOpensStorePage() {
        start();
        tapGl(WIDTH / 2f, HEIGHT / 2f);
        // The rate entry stays hidden and ignores taps until a record exists and the menu has been
        // rebuilt by a restart.
        assertFalse(group(8).visible);
        tap(group(8));
        assertNull(shadowOf(activity).getNextStartedActivity());
        addRecord(3, 60000, 20);
        restart();
        assertTrue(group(8).visible);
        tap(group(8));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=kz.cydabex.magiccube", intent.getDataString());
    }

    @Test
    public void duringPlayHiddenHelpButtonAndMissedTimerIgnoreTaps() {
        start();
        play();
        assertFalse(renderer.helpButton.visible);
        // A hidden button takes no taps, so help does not open. The timer label did not catch this
        // tap either, since show_timer is never written.
        tap(renderer.helpButton);
        assertFalse(renderer.activeScreen.visible);
        assertTrue(renderer.timerLabel.visible);
        assertFalse(prefs().contains("show_timer"));
    }

    @Test
    public void storedFreeCameraStartsWithDirectionSelectorsHiddenAndDeaf() {
        start();
        settings();
        tap(selector(200));
        restart();
        assertEquals(2, renderer.playMode);
        // A stored free camera is applied on start: play mode 2 and altScreen as the active
        // screen.
        assertSame(renderer.altScreen, renderer.activeScreen);
        tap(group(3));
        tap(selector(500));
        tap(selector(600));
        // Taps on the hidden selectors change nothing: the index stays 0, both rotations stay 1
        // and no direction preference is written.
        assertEquals(0, selector(500).selectedIndex);
        assertEquals(1, renderer.rRotation);
        assertEquals(1, renderer.fRotation);
        assertFalse(prefs().contains("r_rotation") || prefs().contains("f_rotation"));
    }

    @Test
    public void newSurfaceRebuildsMenuShader() {
        start();
        ShaderProgram old = MainMenu.bkgShader;
        // A new surface invalidates GL objects, so the menu must build a new shader and register
        // its class in loadedShaders.
        renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
        assertNotSame(old, MainMenu.bkgShader);
        assertTrue(GuiElement.loadedShaders.contains(MainMenu.class.getName()));
    }
}
