/*
 * Plays the game through the real activity and renderer: touches go to the view, frames are
 * stepped at least 16 ms apart, and results are read from the cube model, the renderer's camera
 * and labels, the stopwatch and the database. Helpers map points in the cube's space to screen
 * pixels through the camera's MVP matrix, so drags land on chosen cubie faces at any cube size,
 * and they record every cubie's grid position and rotation to count what a turn moved. Preferences
 * are written before start, because the app reads them as the activity comes up. The last tests
 * read the model and shader resources and check rules the game rests on.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import app.cube.AnimationState;
import app.cube.CubeModel;
import app.cube.Cubie;
import app.cube.Frame;
import app.cube.Keyframe;
import app.cube.LayerGrid;
import app.cube.MeshPart;
import app.cube.Model;
import app.cube.PlayerLoader;
import app.cube.ShaderProgram;
import app.gui.MenuGroup;
import kz.cydabex.magiccube.R;

/** The game core's jobs and the resource checks, driven as the app joins them. */
public class CoreTest extends AppTest {
    /**
     * The two pointer actions carry index 1 in the action's pointer-index bits, so they stand for
     * the second finger going down and up.
     */
    private static final int DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE, UP = MotionEvent.ACTION_UP,
            DOWN_2 = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
            UP_2 = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    // ---- helpers ----

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** One frame at least 16 ms after the last one, as the renderer measures it with System.nanoTime. */
    private void step() {
        // Backdating the last frame makes every step advance the animations by at least 16 ms,
        // whatever the real gap.
        renderer.lastFrameNanos = System.nanoTime() - 16_000_000;
        frames(1);
    }

    private void until(BooleanSupplier done) {
        // At most 500 steps, then the assertion fails instead of looping forever.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) step();
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /** Moves the running stopwatch's start back, as if that many seconds had passed. */
    private void elapse(int seconds) {
        // Meaningful only while the stopwatch runs; moving startTime back lengthens the span
        // getElapsed adds.
        renderer.stopwatch.startTime.add(Calendar.SECOND, -seconds);
    }

    private void finishTurn() {
        // Phase 3 holds while a turn animates, so any other phase ends the wait.
        until(() -> renderer.cube.phase != 3);
    }

    /** Screen pixels of the centre of the outer +z face of the cubie at grid (x, y, size / 2). */
    private float[] front(int x, int y) {
        Cubie c = cubieAt(x, y, renderer.cube.cubeSize / 2);
        float[] p = new float[4];
        // Rotation times position gives the cubie's centre where it now lies; half its scale out
        // along z reaches the front face.
        Matrix.multiplyMV(p, 0, c.rotation, 0, c.position, 0);
        return screen(p[0], p[1], p[2] + c.scale / 2);
    }

    /** Screen pixels of a point in the cube's own space, where the cube spans -0.375..0.375. */
    private float[] screen(float x, float y, float z) {
        float[] clip = new float[4];
        Matrix.multiplyMV(clip, 0, renderer.camera.getMvpMatrix(), 0, new float[]{x, y, z, 1}, 0);
        // Divide by w, then map -1..1 to pixels with y flipped: clip x/w = 0 gives 540, and clip
        // y/w = 1 gives screen y 0.
        return new float[]{(clip[0] / clip[3] + 1) / 2 * WIDTH, HEIGHT - (clip[1] / clip[3] + 1) / 2 * HEIGHT};
    }

    private Cubie cubieAt(int x, int y, int z) {
        for (Cubie c : renderer.cube.cubies)
            if (c.faceIndices[0] == x && c.faceIndices[1] == y && c.faceIndices[2] == z) return c;
        throw new AssertionError("no cubie at " + x + "," + y + "," + z);
    }

    /** A finger put down on one cubie's front face and moved onto another's. */
    private void drag(float[] from, float[] to) {
        touch(DOWN, from[0], from[1]);
        // One MOVE from the start to the end point is enough for the view to choose the turn.
        touch(MOVE, to[0], to[1]);
        touch(UP, to[0], to[1]);
    }

    private void touch2(int action, float x0, float y0, float x1, float y1) {
        PointerProperties[] props = {new PointerProperties(), new PointerProperties()};
        PointerCoords[] coords = {new PointerCoords(), new PointerCoords()};
        // Pointer 0 keeps id 0 and pointer 1 gets id 1, so the view can tell the fingers apart.
        props[1].id = 1;
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        long now = SystemClock.uptimeMillis();
        // Two pointers, no meta state or buttons, precision 1 in x and y.
        MotionEvent e = MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.cubeView.onTouchEvent(e);
        e.recycle();
    }

    /** Closes the first start's help screen and opens the settings group of the menu. */
    private MenuGroup openSettings() {
        tapGl(WIDTH / 2f, HEIGHT / 2f);
        // Group 3 is settings; tapping it opens its rows for findChild.
        MenuGroup settings = renderer.overlay.findItem(3);
        tap(settings);
        return settings;
    }

    /** How many cubies changed place or rotation since that layout. */
    private int moved(List<String> before) {
        List<String> after = layout();
        int moved = 0;
        // before and after list the cubies in the same order, so a changed line is a cubie that
        // moved or turned.
        for (int i = 0; i < after.size(); i++) if (!after.get(i).equals(before.get(i))) moved++;
        return moved;
    }

    /** Grid position and rotation of every cubie. */
    private List<String> layout() {
        List<String> out = new ArrayList<>();
        for (Cubie c : renderer.cube.cubies) {
            StringBuilder s = new StringBuilder(c.faceIndices[0] + "," + c.faceIndices[1] + "," + c.faceIndices[2]);
            // The first 12 entries are the three rotation columns of the column-major matrix with
            // their fourth elements; rounding hides float noise, so a quarter turn reads as 0 or
            // ±1.
            for (int i = 0; i < 12; i++) s.append(' ').append(Math.round(c.rotation[i]));
            out.add(s.toString());
        }
        return out;
    }

    private List<String> keys() {
        List<String> out = new ArrayList<>();
        for (Keyframe k : renderer.cube.history.keys) out.add(k.layer + " " + k.axis + " " + k.dir + " " + k.flag);
        return out;
    }

    /** Turns the scramble back at once through the model's own layer turn, leaving a solved cube in play. */
    private void unscramble() {
        CubeModel cube = renderer.cube;
        // Newest key first; a stored dir of 1 is passed as 2 and a dir of 0 as 1.
        for (int i = cube.history.getKeyCount() - 1; i >= 0; i--)
            cube.rotateLayer(cube.history.getLayer(i), cube.history.getAxis(i), cube.history.getDir(i) == 1 ? 2 : 1, false);
    }

    private static float[] rotation(float angle, float x, float y, float z) {
        float[] m = new float[16];
        // Degrees about the axis (x, y, z), in the form the camera's userRotation is compared in.
        Matrix.setRotateM(m, 0, angle, x, y, z);
        return m;
    }

    // ---- the game core's jobs ----

    @Test
    public void startClampsStoredSizeAndScramblesWithoutHistory() {
        // With premium false, a stored 5 is clamped to 3 and the clamped size is written back.
        prefs().edit().putInt("cube_size", 5).commit();
        start();
        CubeModel cube = renderer.cube;
        assertEquals(3, cube.cubeSize);
        assertEquals(3, prefs().getInt("cube_size", 0));
        // 26 cubies: 27 places less the hidden centre; 25 scramble moves is scrambleMoves' entry
        // for size 3.
        assertEquals(26, cube.cubies.size());
        assertEquals(25, cube.history.getKeyCount());
        // Every key is flagged -1 as a scramble move, and none counts as a user move.
        for (Keyframe k : cube.history.keys) assertEquals(-1, k.flag);
        assertEquals(0, cube.getMoveCount());
        assertFalse(cube.checkSolved());
    }

    @Test
    public void dragAcrossCubiesTurnsLayerCountsMoveAndRunsStopwatch() {
        start();
        play();
        List<String> before = layout();
        drag(front(0, 0), front(1, 0));
        CubeModel cube = renderer.cube;
        // The turn starts on the drag itself: phase 3, one move counted, and the first move starts
        // the stopwatch (state 2).
        assertEquals(3, cube.phase);
        assertEquals(1, cube.getMoveCount());
        assertEquals(2, renderer.stopwatch.state);
        step();
        float part = Math.abs(cube.animAngle);
        // One 16 ms step moves the layer part of the way, strictly between 0 and 90 degrees.
        assertTrue(part > 0 && part < 90);
        finishTurn();
        assertEquals(90, Math.abs(cube.animAngle), 1e-3);
        assertEquals(8, moved(before)); // the middle y layer of a 3x3: its centre has no cubie
        elapse(65);
        step();
        // 65 s shows as 01:05, followed by the move count in three places after the slash; the
        // last digit is left open for real time passing.
        assertTrue(renderer.timerLabel.text, renderer.timerLabel.text.matches("01:0\\d/  1"));
    }

    @Test
    public void dragsUpAndBackDownLeftColumnAndAcrossTopFaceTurnTheirLayers() {
        for (int size = 2; size <= 3; size++) {
            prefs().edit().putInt("cube_size", size).commit();
            // The size is read when the activity starts, so size 3 needs a restart.
            if (size == 2) start(); else restart();
            play();
            // The cube spans -0.375..0.375, so cells are 0.75/size wide and the first centre lies
            // 0.375/size in from the edge: -0.1875 at size 2 and -0.25 at size 3; face is both the
            // front and the top plane.
            float low = 0.375f / size - 0.375f, high = -low, face = 0.375f; // first and last cell centres
            List<String> before = layout();
            // Grid (-1, -1, 1) names the same corner at both sizes, as size 2 has no index 0.
            Cubie moving = cubieAt(-1, -1, 1);
            drag(screen(low, low, face), screen(low, high, face)); // up the front face's left column
            assertEquals(1, renderer.cube.getMoveCount());
            finishTurn();
            // The corner under the drag's start ends under its end: the left column turned up a
            // quarter.
            assertArrayEquals(new int[]{-1, 1, 1}, moving.faceIndices); // under the end of the drag
            drag(screen(low, high, face), screen(low, low, face)); // and straight back down
            assertEquals(2, renderer.cube.getMoveCount());
            finishTurn();
            // Turning straight back restores every cubie's place and rotation.
            assertEquals(before, layout());
            moving = cubieAt(-1, 1, 1);
            // On the top plane y is the face and z the front row; the drag runs from left to
            // right.
            drag(screen(low, face, high), screen(high, face, high)); // across the top face's front row
            assertEquals(3, renderer.cube.getMoveCount());
            finishTurn();
            assertArrayEquals(new int[]{1, 1, 1}, moving.faceIndices);
        }
    }

    @Test
    public void solvingStopsStopwatchStoresRecordAndFadesInLabel() {
        start();
        play();
        unscramble();
        // From the solved cube, one turn and its reverse give a solved cube after two user moves.
        drag(front(0, 0), front(1, 0));
        finishTurn();
        assertFalse(renderer.cube.checkSolved());
        drag(front(1, 0), front(0, 0));
        until(() -> renderer.stopwatch.state == 1);
        // Solving stops the stopwatch in state 1 and leaves the cube in phase 4.
        assertEquals(4, renderer.cube.phase);
        int time = renderer.stopwatch.getElapsed();
        step();
        // A further frame adds no time.
        assertEquals(time, renderer.stopwatch.getElapsed());
        // The record row holds the size, the user moves and the stopwatch's time in ms.
        try (Cursor c = PlayerLoader.helper.getReadableDatabase().query("records", null, null, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(3, c.getInt(c.getColumnIndex("cube_size")));
            assertEquals(2, c.getInt(c.getColumnIndex("moves_count")));
            assertEquals(time, c.getInt(c.getColumnIndex("result")));
        }
        until(() -> renderer.solvedLabel.visible);
        // a solved cube takes no more turns
        drag(front(0, 0), front(1, 0));
        assertEquals(2, renderer.cube.getMoveCount());
        assertEquals(4, renderer.cube.phase);
    }

    @Test
    public void fixedCameraEdgeSwipesTurnNinetyDegreesAsStored() {
        // The right edge gets -1 and the left edge, swiped last, gets 0; both are read at start.
        prefs().edit().putInt("r_rotation", -1).putInt("f_rotation", 0).commit();
        start();
        play();
        touch(DOWN, 300, 1800);
        touch(MOVE, 400, 1800); // bottom edge, to the right
        touch(UP, 400, 1800);
        step();
        // A swipe along the bottom edge starts a camera turn, so state leaves 1 until the turn
        // ends.
        assertNotEquals(1, renderer.state);
        until(() -> renderer.state == 1);
        assertArrayEquals(rotation(90, 0, 1, 0), renderer.camera.userRotation, 1e-4f);
        touch(DOWN, 1000, 1500);
        touch(MOVE, 1000, 1600); // right edge, down, stored direction -1
        touch(UP, 1000, 1600);
        until(() -> renderer.state == 1);
        float[] expected = new float[16];
        // The new turn multiplies from the left: 90 degrees about x applied after the earlier turn
        // about y.
        Matrix.multiplyMM(expected, 0, rotation(90, 1, 0, 0), 0, rotation(90, 0, 1, 0), 0);
        assertArrayEquals(expected, renderer.camera.userRotation, 1e-4f);
        touch(DOWN, 100, 1500);
        touch(MOVE, 100, 1600); // left edge, stored direction 0: no turn
        touch(UP, 100, 1600);
        // With direction 0 no turn starts, so state is 1 at once, without a frame.
        assertEquals(1, renderer.state);
    }

    @Test
    public void freeCameraDragSpinsWithInertiaTwistRollsPinchZooms() {
        start();
        // The camera type row steps from fixed to free; back then leaves settings before play
        // closes the rest.
        tap(openSettings().findChild(200)); // camera type: fixed -> free
        activity.onBackPressed();
        play();
        // playMode 2 is the free camera.
        assertEquals(2, renderer.playMode);
        float[] view = renderer.camera.userRotation.clone();
        touch(DOWN, 200, 1500);
        // The touch picks no cubie, so moving it turns the camera instead of a layer.
        assertFalse(activity.cubeView.pieceSelected);
        touch(MOVE, 260, 1500);
        touch(UP, 260, 1500);
        step();
        float[] spun = renderer.camera.userRotation.clone();
        assertFalse(Arrays.equals(view, spun));
        // A step after UP still changes the view: the spin keeps its velocity, which then dies
        // down to 0.
        step(); // still turning after the finger is up
        assertFalse(Arrays.equals(spun, renderer.camera.userRotation));
        until(() -> renderer.state == 1);
        assertArrayEquals(new float[3], renderer.spinVelocity, 0);

        // a twist of the second finger by 10 degrees about the first rolls about the view axis
        float[] before = renderer.camera.userRotation.clone();
        double a = Math.toRadians(10);
        // Finger two starts 400 px right of finger one and moves on a circle of radius 400 around
        // it to 10 degrees: a pure twist with the spacing unchanged.
        touch2(DOWN, 340, 960, 340, 960);
        touch2(DOWN_2, 340, 960, 740, 960);
        touch2(MOVE, 340, 960, 340 + (float) (400 * Math.cos(a)), 960 + (float) (400 * Math.sin(a)));
        touch2(UP_2, 340, 960, 740, 960);
        touch(UP, 340, 960);
        // A twist drives only the z component of the spin velocity.
        assertTrue(renderer.spinVelocity[2] != 0 && renderer.spinVelocity[0] == 0 && renderer.spinVelocity[1] == 0);
        until(() -> renderer.state == 1);
        float[] rolled = renderer.camera.userRotation;
        assertTrue(Math.abs(rolled[0] - before[0]) > 0.01f);
        // Indices 2, 6, 10 and 14 are the third row of the column-major matrix, which a roll
        // multiplied in from the left about z leaves as it was.
        for (int i = 2; i < 16; i += 4) assertEquals(before[i], rolled[i], 1e-4f); // z row kept

        // pinch: spreading lowers the field of view, closing raises it, within 35..60
        touch2(DOWN, 440, 960, 440, 960);
        touch2(DOWN_2, 440, 960, 640, 960);
        // Spreading from 200 to 1000 px apart goes far past the limit, so fovY clamps at 35.
        touch2(MOVE, 40, 960, 1040, 960);
        assertEquals(35, renderer.camera.fovY, 0);
        // The distance goes from 1000 to 960, 40 px, and the field widens by 2 degrees: 0.05
        // degree per pixel.
        touch2(MOVE, 40, 960, 1000, 960); // 40 px closer: 2 degrees wider
        assertEquals(37, renderer.camera.fovY, 1e-4f);
        // Only 40 px apart pushes past the other limit, so fovY clamps at 60.
        touch2(MOVE, 500, 960, 540, 960);
        assertEquals(60, renderer.camera.fovY, 0);
        float f = 1 / (float) Math.tan(Math.toRadians(30));
        // projection[5] is a perspective matrix's y scale, 1/tan(fovY/2): about 1.732 at fovY 60,
        // so the projection follows the zoom at once.
        assertEquals(f, renderer.camera.projection[5], 1e-4f);
    }

    @Test
    public void backUndoesLastUserMoveOnly() {
        start();
        play();
        List<String> before = layout();
        List<String> keys = keys();
        drag(front(0, 0), front(1, 0));
        finishTurn();
        activity.onBackPressed();
        // Back on a finished user move starts the reverse turn right away and takes the move off
        // the count.
        assertEquals(3, renderer.cube.phase);
        assertEquals(0, renderer.cube.getMoveCount());
        finishTurn();
        assertEquals(before, layout());
        // The undone key is gone again, leaving the scramble keys as they were.
        assertEquals(keys, keys());
        activity.onBackPressed(); // scramble moves are not undone
        // With no user move left, back starts nothing: phase stays 2 and the history is unchanged.
        assertEquals(2, renderer.cube.phase);
        assertEquals(keys, keys());
    }

    @Test
    public void pauseStoresHistoryAndTimeAndNewActivityRestoresThem() {
        start();
        play();
        drag(front(0, 0), front(1, 0));
        finishTurn();
        // 3725 s is 1 h 2 min 5 s, so the label shows hours, as 01:02:05 with the last digit left
        // open.
        elapse(3725);
        step();
        List<String> layout = layout(), keys = keys();
        assertTrue(renderer.timerLabel.text, renderer.timerLabel.text.matches("01:02:0\\d/  1"));
        // The old stopwatch is kept so its stored time can be compared once the new activity has
        // restored it.
        AnimationState old = renderer.stopwatch;
        restart();
        assertEquals(keys, keys());
        assertEquals(layout, layout());
        assertEquals(1, renderer.cube.getMoveCount());
        // old.elapsed holds the time as stored when the old activity paused, and the restored
        // stopwatch reports the same ms.
        int time = old.elapsed;
        assertEquals(time, renderer.stopwatch.getElapsed());
        assertTrue(renderer.timerLabel.text, renderer.timerLabel.text.startsWith("01:02:0"));
        // The restored stopwatch is paused; play resumes it from the stored time.
        play(); // continue: the stopwatch goes on from the stored time
        elapse(10);
        step();
        // At least 10 s more than stored, from elapse moving startTime back.
        assertTrue(renderer.stopwatch.getElapsed() >= time + 10000);
    }

    // ---- the resources as the app reads them ----

    @Test
    public void cellModelFirstChildHasTriangles() throws Exception {
        start();
        // objects.get(0) is the cube's LayerGrid; its first child must have a part of material 1
        // with indices and at least a triangle's worth of vertices.
        LayerGrid grid = (LayerGrid) renderer.objects.get(0);
        boolean triangles = false;
        for (MeshPart p : grid.children.get(0).parts)
            if (p.materialId == 1 && p.indexCount > 0 && p.vertexCount >= 3) triangles = true;
        assertTrue(triangles);

        // the same file through a stream that hands over one byte per read gives the same grid
        LayerGrid[] read = new LayerGrid[2];
        for (int i = 0; i < 2; i++) {
            InputStream raw = activity.getResources().openRawResource(R.raw.cell);
            // The second pass hands over at most one byte per read; matching results show that the
            // reader gathers each value fully however the stream splits it.
            DataInputStream in = new DataInputStream(i == 0 ? raw : new FilterInputStream(raw) {
                @Override public int read(byte[] b, int off, int len) throws IOException {
                    return super.read(b, off, Math.min(len, 1));
                }
            });
            // The stream starts with a signature and then the int 1, both read before the grid.
            Frame.readInt(in); // signature
            assertEquals(1, Frame.readInt(in));
            read[i] = new LayerGrid();
            read[i].read(in);
        }
        assertArrayEquals(read[0].matrix, read[1].matrix, 0);
        assertEquals(read[0].children.size(), read[1].children.size());
        for (int c = 0; c < read[0].children.size(); c++)
            for (int i = 0; i < read[0].children.get(c).parts.size(); i++) {
                MeshPart p = read[0].children.get(c).parts.get(i), q = read[1].children.get(c).parts.get(i);
                assertEquals(p.vertexBuffer, q.vertexBuffer);
                assertEquals(p.indexBuffer, q.indexBuffer);
            }

        // a file that ends inside a part's name stops the read
        Model cut = new Model(grid);
        // Reading on a daemon thread with a 10 s join turns a read that never returned into a
        // failed assertion, not a stuck run; parts stays null after the cut.
        Thread reading = new Thread(() -> cut.read(new DataInputStream(new ByteArrayInputStream(new byte[]{1, 0, 0, 0, 8, 0, 0, 0, 'a'}))));
        reading.setDaemon(true);
        reading.start();
        reading.join(10_000);
        assertFalse(reading.isAlive());
        assertNull(cut.parts);
    }

    @Test
    @Config(shadows = CoreTest.ShaderSources.class)
    public void shadersAreReadAsText() {
        // Sources are collected from start on, one per glShaderSource call.
        ShaderSources.sources.clear();
        start();
        // At least six sources, each of them text with a main function.
        assertTrue(ShaderSources.sources.size() >= 6);
        for (String s : ShaderSources.sources) assertTrue(s, s.contains("void main"));
        // a prefix given to build comes first in the vertex shader
        ShaderSources.sources.clear();
        new ShaderProgram().build(activity, R.raw.cube_vertex_shader, R.raw.cube_fragment_shader, "#define PREFIX");
        // The prefix is followed by CR LF and then the resource's text.
        assertTrue(ShaderSources.sources.get(0), ShaderSources.sources.get(0).startsWith("#define PREFIX\r\n"));
        assertTrue(ShaderSources.sources.get(0).contains("void main"));
    }

    /** Records the text that the app hands to glShaderSource. */
    @Implements(GLES20.class)
    public static class ShaderSources extends ShadowGLES20 {
        /**
         * Static because Robolectric calls shadow methods statically; the test clears it before
         * use.
         */
        static final List<String> sources = new ArrayList<>();

        @Implementation
        protected static void glShaderSource(int shader, String source) {
            // Overrides ShadowGLES20's version to keep the text.
            sources.add(source);
        }
    }

    // ---- rules the jobs rest on ----

    @Test
    public void checkSolvedJudgesColoursNotOrientation() {
        start();
        CubeModel cube = renderer.cube;
        unscramble();
        // One or two of the three layers turned leave mixed faces; all three together turn the
        // whole cube and checkSolved passes, so it compares colours per face, not each cubie's
        // rotation.
        cube.rotateLayer(0, 3, 2, false);
        assertFalse(cube.checkSolved());
        cube.rotateLayer(1, 3, 2, false);
        assertFalse(cube.checkSolved());
        cube.rotateLayer(2, 3, 2, false); // now the whole cube has turned a quarter
        assertTrue(cube.checkSolved());
    }

    @Test
    public void evenSizeSkipsTheMissingMiddleLayer() {
        prefs().edit().putInt("cube_size", 2).commit();
        start();
        play();
        CubeModel cube = renderer.cube;
        // 8 cubies and scrambleMoves' 15 for size 2; at an even size layer 1 holds no cubies, so
        // scramble keys use only layers 0 and 2.
        assertEquals(8, cube.cubies.size());
        assertEquals(15, cube.history.getKeyCount());
        for (Keyframe k : cube.history.keys) assertTrue(k.layer == 0 || k.layer == 2);
        List<String> before = layout();
        // A drag across the bottom row turns a 2x2 layer of 4 cubies.
        drag(front(-1, -1), front(1, -1));
        finishTurn();
        assertEquals(4, moved(before));
    }

    @Test
    public void speedsChosenInMenuApplyAtOnceAndAfterRestart() {
        start();
        MenuGroup settings = openSettings();
        // Each tap moves a speed row on by one option: face turns to FAST, camera turns twice to
        // SUPERFAST.
        tap(settings.findChild(900)); // face turns: NORMAL -> FAST
        tap(settings.findChild(800));
        tap(settings.findChild(800)); // camera turns: NORMAL -> FAST -> SUPERFAST
        // The renderer takes the new factors without a restart: 2 for FAST, 4 for SUPERFAST.
        assertEquals(2f, renderer.cube.speedFactor, 0);
        assertEquals(4f, renderer.rotationSpeed, 0);
        restart();
        assertEquals(2f, renderer.cube.speedFactor, 0);
        // 6000 and 12000 are 3000 times the factors 2 and 4; sqrt(90 / a) is the time to cover 45
        // degrees from rest at acceleration a, since 45 = a t² / 2, which shows the stored speeds
        // are read back at start.
        assertEquals((float) Math.sqrt(90 / 6000f), renderer.cube.halfTurnTime, 1e-6f);
        assertEquals(4f, renderer.rotationSpeed, 0);
        assertEquals((float) Math.sqrt(90 / 12000f), renderer.limit, 1e-6f);
    }
}
