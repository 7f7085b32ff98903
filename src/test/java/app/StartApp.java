/*
 * Runs the app's start-up through start() and prints what the first screen holds, so a run's
 * output shows the cube, timer label, menu and active screen. The only check is that the cube is 3
 * wide.
 */
package app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.cube.CubeModel;
import app.gui.MenuGroup;

/**
 * The start: MainActivity with TApplication from the manifest, the GL thread's part done here, and
 * what the first screen holds printed.
 */
public class StartApp extends AppTest {
    @Test
    public void firstScreen() {
        start();
        CubeModel cube = renderer.cube;
        StringBuilder groups = new StringBuilder();
        // Gathers the index of each visible group, each after a space, so two visible groups 0 and
        // 2 print as "groups: 0 2".
        for (MenuGroup g : renderer.overlay.items)
            if (g.visible) groups.append(' ').append(g.index);
        System.out.println("cube: " + cube.cubeSize + "x" + cube.cubeSize + "x" + cube.cubeSize
                + ", moves " + cube.getMoveCount() + ", scrambled " + !cube.checkSolved()
                + " (" + cube.history.getKeyCount() + " scramble turns)");
        System.out.println("timer label: " + renderer.timerLabel.text);
        System.out.println("menu visible: " + renderer.overlay.visible + ", groups:" + groups);
        System.out.println("help screen up: " + renderer.activeScreen.visible
                + " (" + renderer.activeScreen.getClass().getSimpleName() + ")");
        assertEquals(3, cube.cubeSize);
    }
}
