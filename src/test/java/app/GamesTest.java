/*
 * Checks that Google sign-in, the Play games clients and the achievements and leaderboard reports
 * work once the full version is bought, along with the service-binding and string helpers they
 * use. Most tests share one path: buyFullVersion starts the activity and grants the purchase, then
 * answerSignIn pops the sign-in Intent the activity started and feeds it a result, and the tests
 * inspect the clients, toasts, preferences and sign-in log. A sign-in Intent must have been
 * started before answerSignIn is called, or signInStarted fails.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;

import com.android.vending.billing.BillingStoreService;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.connection.ConnectionTracker;
import app.cube.Animation;
import app.cube.CubeModel;
import app.cube.PlayerLoader;
import gamesinternal.AccountApiImpl;
import gamesinternal.AchievementsApiImpl;
import gamesinternal.LeaderboardsApiImpl;
import kz.cydabex.magiccube.R;
import kz.cydabex.magiccube.TApplication;

/** Google sign-in and Play games, behind the full version bought through the billing stand-in. */
public class GamesTest extends AppTest {

    /** Starts the app with the store present, and buys the full version through it. */
    private void buyFullVersion() throws Exception {
        // The store is set up before start so that the app finds it on launch. The grant only
        // takes effect after settle lets the pending work run.
        BillingStoreService service = store();
        start();
        service.grant(RuntimeEnvironment.getApplication().getPackageName(), "full_version");
        settle();
    }

    /** The next Intent started for a result, checked to be a sign-in. */
    private Intent signInStarted() {
        // Pops the oldest pending Intent started for a result, so each call consumes one sign-in
        // request. Tests that call this twice expect two separate requests.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, started.requestCode);
        return started.intent;
    }

    private void answerSignIn(Intent data) {
        // idle runs the main looper, so the activity has handled the result and shown any toast
        // before the caller asserts.
        shadowOf(activity).receiveResult(signInStarted(), Activity.RESULT_OK, data);
        idle();
    }

    /**
     * The expiry is absolute epoch seconds, for example now plus 3600 gives an account valid for
     * an hour. The resume tests compare this against the reuse margin.
     */
    private static Intent account(String name, long secondsLeft) {
        return new Intent().putExtra("googleSignInAccount",
                new GoogleSignInAccount(name, System.currentTimeMillis() / 1000 + secondsLeft));
    }

    private static Intent failure(int code) {
        // Only the status code varies. The failure test shows that code 12501 produces no toast
        // while code 8 shows the error message.
        return new Intent().putExtra("googleSignInStatus", new Status(code, null));
    }

    /** The sign-in logger writes its debug lines only where the tag is loggable at DEBUG. */
    @Before
    public void logSignInDebug() {
        // Without this, ShadowLog drops the DEBUG lines, and logged would never find the messages
        // the resume tests look for.
        ShadowLog.setLoggable("SignInIntents", Log.DEBUG);
    }

    private boolean logged(String message) {
        // Matches whole messages exactly, so a changed log text makes the resume tests fail rather
        // than pass loosely.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SignInIntents"))
            if (item.msg.equals(message)) return true;
        return false;
    }

    private void assertClients(boolean present) {
        // All three clients are expected to be built and dropped together. A state where only some
        // exist fails here.
        assertEquals(present, activity.playerClient != null);
        assertEquals(present, activity.achievementsClient != null);
        assertEquals(present, activity.leaderboardsClient != null);
    }

    @Test
    public void signInBuildsClientsAndGreetsThePlayer() throws Exception {
        buyFullVersion();
        answerSignIn(account("Ann", 3600));
        assertClients(true);
        assertEquals("Ann", ((AccountApiImpl) activity.accountClient).client.C.getName());
        // The greeting is the resource text with the account name appended directly, so "Ann" must
        // follow it with no separator.
        assertEquals(activity.getString(R.string.greeting) + "Ann", lastToast());
    }

    @Test
    public void failedSignInTurnsAutoSignInOffAndDropsClients() throws Exception {
        buyFullVersion();
        answerSignIn(account("Ann", 3600));
        activity.startSignIn();
        // A null result Intent counts as a failed sign-in. It drops the clients already built by
        // the earlier success, stores auto_sign_in as 0 and shows the error toast.
        answerSignIn(null);
        assertClients(false);
        assertEquals(0, TApplication.instance.getSettings().prefs.getInt("auto_sign_in", 1));
        assertEquals(activity.getString(R.string.error_message), lastToast());

        // Resetting the toasts makes the zero count below refer only to the 12501 answer.
        ShadowToast.reset();
        activity.startSignIn();
        answerSignIn(failure(12501));
        assertEquals(0, ShadowToast.shownToastCount());
        activity.startSignIn();
        answerSignIn(failure(8));
        assertEquals(activity.getString(R.string.error_message), lastToast());

        // With auto sign-in off, the next launch asks for no sign-in.
        restart();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void resumeSignsInSilentlyWithoutGreeting() throws Exception {
        buyFullVersion();
        answerSignIn(account("Ann", 3600));
        ShadowToast.reset();
        restart();
        assertClients(true);
        assertEquals("Ann", ((AccountApiImpl) activity.accountClient).client.C.getName());
        // The silent path must not greet, so the toast count stays at zero after the reset above.
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(logged("Eligible saved sign in result found"));
    }

    @Test
    public void accountExpiringWithinFiveMinutesIsNotReused() throws Exception {
        buyFullVersion();
        // 200 seconds left falls inside the five-minute margin, so the saved account is rejected
        // and the silent sign-in is tried instead. The earlier tests use 3600 seconds, which is
        // outside the margin and gets the account reused.
        answerSignIn(account("Ann", 200));
        // Clearing the log keeps lines from the first sign-in from satisfying the asserts below.
        ShadowLog.clear();
        restart();
        assertFalse(logged("Eligible saved sign in result found"));
        assertTrue(logged("trySilentSignIn()"));
    }

    @Test
    public void resumeWithoutSavedAccountLeavesClientsOff() throws Exception {
        buyFullVersion();
        // The launch with the full version starts a sign-in on its own. It is popped here and left
        // unanswered, so no account is saved.
        signInStarted();
        restart();
        assertClients(false);
        assertEquals(0, ShadowToast.shownToastCount());
        // The restart asks for sign-in again, because auto sign-in stays on when no failure was
        // recorded.
        signInStarted();
    }

    @Test
    public void noSignInWithoutFullVersion() {
        start();
        activity.startSignIn();
        // Without the purchase, startSignIn returns without starting any activity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Closes the help screen so that the menu takes taps, then taps a menu group. */
    private void tapMenu(int index) {
        // The first start shows the help screen. A tap in the middle closes it, and the 12 frames
        // let the menu fade in before the tap on the group.
        if (renderer.activeScreen.visible) tapGl(WIDTH / 2f, HEIGHT / 2f);
        frames(12);
        tap(renderer.overlay.findItem(index));
        frames(2);
    }

    @Test
    public void menuShowsAchievementsAndLeaderboardOfTheSize() throws Exception {
        buyFullVersion();
        answerSignIn(account("Ann", 3600));
        tapMenu(5);
        IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        // Both the achievements and leaderboard screens are started with request code 5001. The
        // leaderboard is the one for the default 3x3x3 size.
        assertEquals(5001, shown.requestCode);
        assertEquals("games.SHOW_ACHIEVEMENTS", shown.intent.getAction());
        tapMenu(6);
        shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5001, shown.requestCode);
        assertEquals(activity.getString(R.string.leaderboard_3x3x3), shown.intent.getStringExtra("leaderboardId"));
    }

    @Test
    public void menuWithoutClientsStartsSignIn() throws Exception {
        buyFullVersion();
        signInStarted();
        // With no clients built, each games menu entry starts a new sign-in instead of a games
        // screen.
        tapMenu(5);
        signInStarted();
        tapMenu(6);
        signInStarted();
    }

    /** Runs frames until the turn in progress ends; frame times come from the clock. */
    private void finishTurn() throws InterruptedException {
        // Phase 3 is the turn animation. Real sleeps are needed because frame time comes from the
        // clock. The bound of 2000 frames at 2 ms each stops a stuck turn after about four
        // seconds, and the assert that follows then fails.
        for (int i = 0; i < 2000 && renderer.cube.phase == 3; i++) {
            Thread.sleep(2);
            renderer.onDrawFrame(null);
        }
        idle();
    }

    @Test
    public void solveWhileSignedInReportsAchievementsAndScore() throws Exception {
        buyFullVersion();
        answerSignIn(account("Ann", 3600));
        play();
        CubeModel cube = renderer.cube;
        // A drag across the cube's middle turns a layer and starts the stopwatch.
        touch(MotionEvent.ACTION_DOWN, WIDTH / 2f, HEIGHT / 2f);
        touch(MotionEvent.ACTION_MOVE, WIDTH / 2f + 120, HEIGHT / 2f);
        touch(MotionEvent.ACTION_MOVE, WIDTH / 2f + 240, HEIGHT / 2f);
        touch(MotionEvent.ACTION_UP, WIDTH / 2f + 240, HEIGHT / 2f);
        // The drag of 240 pixels across the middle counts as exactly one move.
        assertEquals(1, cube.getMoveCount());
        finishTurn();
        // Every turn undone, the last one as a turn of the cube's own.
        Animation keys = cube.history;
        // The turns are replayed newest first with the direction swapped (1 becomes 2, anything
        // else becomes 1), so the cube returns to solved. These instant rotations skip the
        // animation.
        for (int i = keys.getKeyCount() - 1; i > 0; i--)
            cube.rotateLayer(keys.getLayer(i), keys.getAxis(i), keys.getDir(i) == 1 ? 2 : 1, false);
        // The oldest turn is undone as an animated turn, so the solve is detected through the
        // normal end-of-turn path and reaches phase 4.
        cube.startRotation(keys.getLayer(0), keys.getAxis(0), keys.getDir(0) == 1 ? 2 : 1, false);
        finishTurn();
        frames(2);
        assertEquals(4, cube.phase);

        AchievementsApiImpl achievements = (AchievementsApiImpl) activity.achievementsClient;
        Map<String, Integer> steps = new HashMap<>();
        for (int id : new int[] {R.string.achievement_junior, R.string.achievement_veteran, R.string.achievement_elder})
            steps.put(activity.getString(id), 1);
        // Each of the three count achievements is incremented by exactly 1 for one solve, and
        // nothing else is incremented.
        assertEquals(steps, achievements.increments);
        assertTrue(achievements.unlocked.containsAll(Arrays.asList(activity.getString(R.string.achievement_initiation),
                activity.getString(R.string.achievement_spry_cube_maker), activity.getString(R.string.achievement_minimalist))));
        // seven_cubed stays locked after this 3x3x3 solve, while the three one-off achievements
        // unlock.
        assertFalse(achievements.unlocked.contains(activity.getString(R.string.achievement_seven_cubed)));
        Map<String, Long> scores = ((LeaderboardsApiImpl) activity.leaderboardsClient).scores;
        // Exactly one score is submitted: the stopwatch's elapsed value, cast to long, on the
        // 3x3x3 leaderboard.
        assertEquals(Map.of(activity.getString(R.string.leaderboard_3x3x3), (long) renderer.stopwatch.elapsed), scores);
    }
    private static ServiceConnection connection(ComponentName[] connected, int slot) {
        // Records which component connected into its own slot, so the two connections can be told
        // apart.
        return new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder binder) { connected[slot] = name; }
            @Override public void onServiceDisconnected(ComponentName name) { }
        };
    }

    @Test
    public void connectionTrackerBindsRefusesStoppedAndUnbindsQuietly() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(app, "app.Echo");
        shadowOf(app).setComponentNameAndServiceForBindService(service, new android.os.Binder());
        ComponentName[] connected = new ComponentName[2];
        ServiceConnection connection = connection(connected, 0), refused = connection(connected, 1);
        ConnectionTracker tracker = new ConnectionTracker();
        // Runnable::run as the executor runs the callbacks at once. idle then delivers
        // onServiceConnected.
        assertTrue(tracker.bindTracked(app, "echo", new Intent().setComponent(service), connection, Runnable::run));
        idle();
        assertEquals(service, connected[0]);

        PackageInfo stopped = new PackageInfo();
        stopped.packageName = "app.stopped";
        stopped.applicationInfo = new ApplicationInfo();
        stopped.applicationInfo.packageName = stopped.packageName;
        // FLAG_STOPPED on the installed package is what makes bindTracked refuse the bind, return
        // false and never call bindService.
        stopped.applicationInfo.flags = ApplicationInfo.FLAG_STOPPED;
        shadowOf(app.getPackageManager()).installPackage(stopped);
        assertFalse(tracker.bindTracked(app, "stopped",
                new Intent().setComponent(new ComponentName("app.stopped", "app.Echo")), refused, null));
        idle();
        assertNull(connected[1]);
        assertFalse(shadowOf(app).getBoundServiceConnections().contains(refused));

        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        // unbindService is set to throw IllegalArgumentException, and refused was never bound. The
        // test passes only if unbindSafely keeps the exception from reaching the caller.
        tracker.unbindSafely(app, refused);
    }

    @Test
    public void interleaveAndEscapeBytesFollowTheirComments() {
        // Characters alternate, starting with the first string: a,b,c,d,e. Equal lengths give
        // aabb. The test expects the pair "a" and "abc" to throw.
        assertEquals("abcde", PlayerLoader.interleave("ace", "bd"));
        assertEquals("aabb", PlayerLoader.interleave("ab", "ab"));
        assertThrows(IllegalArgumentException.class, () -> PlayerLoader.interleave("a", "abc"));
        byte[] bytes = {'a', '"', '\'', '\\', 7, 8, 9, 10, 11, 12, 13, 0, (byte) 200, 127};
        // Quote, apostrophe and backslash get a backslash. Bytes 7 to 13 become their letter
        // escapes. Byte 0 and bytes of 127 and above become three-digit octal: 200 is 3*64+1*8+0,
        // giving \310, and 127 gives \177. Printable ASCII such as a stays as it is.
        assertEquals("a\\\"\\'\\\\\\a\\b\\t\\n\\v\\f\\r\\000\\310\\177",
                PlayerLoader.escapeBytes(new z1.v_2(bytes)));
    }
}
