/*
 * Base of the Robolectric tests. start builds MainActivity through setup, then plays the GL
 * thread's part by calling the renderer's surface callbacks at 1080x1920 and drawing a few frames,
 * and the helpers feed it touches, taps on GUI elements and more frames. Before each test
 * newProcess clears the statics a real new process starts without, while restart keeps them, so a
 * second activity sees what the first left. store and settle bring a billing service into the test
 * and run queued work until it is quiet.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.BillingStoreService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.cube.AppSettings;
import app.cube.CubeRenderer;
import app.cube.PlayerLoader;
import app.gui.GuiElement;
import kz.cydabex.magiccube.MainActivity;
import kz.cydabex.magiccube.R;
import kz.cydabex.magiccube.TBillingClient;

/**
 * Starts MainActivity under Robolectric and does the GL thread's part: the surface calls and the
 * frames. Touches go to the view in screen pixels.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final int WIDTH = 1080, HEIGHT = 1920;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected CubeRenderer renderer;

    // A process starts with these empty; Robolectric keeps statics from the previous test.
    @Before
    public void newProcess() {
        AppSettings.instance = null;
        AppSettings.premium = false;
        PlayerLoader.instance = null;
        TBillingClient.instance = null;
    }

    @After
    public void closeDatabase() {
        if (PlayerLoader.helper != null) PlayerLoader.helper.close();
    }

    protected MainActivity start() {
        // setup takes the activity through create, start and resume, so onResume has run before
        // the surface exists.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        renderer = activity.cubeView.renderer;
        renderer.onSurfaceCreated(null, null);
        // The same size as WIDTH and HEIGHT, so touch and GL coordinates agree.
        renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
        // Three frames plus idle let startup work run before a test looks.
        frames(3);
        return activity;
    }

    /** Stops this activity as the system would, then starts a new one in the same process. */
    protected MainActivity restart() {
        controller.pause().stop().destroy();
        return start();
    }

    protected void frames(int n) {
        for (int i = 0; i < n; i++) renderer.onDrawFrame(null);
        // Draining the main looper after the frames runs the work they posted to it.
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // metaState 0; the event is recycled once the view has handled it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.cubeView.onTouchEvent(event);
        event.recycle();
    }

    /** A tap at GL pixels (origin bottom left). */
    protected void tapGl(float x, float glY) {
        // GL y counts up from the bottom and the view's y from the top: glY 1920 is screen y 0.
        touch(MotionEvent.ACTION_DOWN, x, HEIGHT - glY);
        touch(MotionEvent.ACTION_UP, x, HEIGHT - glY);
    }

    protected void tap(GuiElement e) {
        // An element's y is its top edge, so its centre is half its height below it.
        tapGl(e.x + e.width / 2f, e.y - e.height / 2f);
    }

    /** Closes the help screen that the first start shows, and the menu, so the cube takes touches. */
    protected void play() {
        if (renderer.activeScreen.visible) tapGl(WIDTH / 2f, HEIGHT / 2f);
        if (renderer.overlay.visible) tap(renderer.overlay.findItem(2));
        // 12 frames outlast a fade's ten steps of 0.1.
        frames(12);
    }

    /** Lists the Play Store's billing service and binds it, as on a device with the store. */
    protected BillingStoreService store() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName("com.android.vending", BillingStoreService.class.getName());
        // Once the service is listed and matched by the bind action, the billing client finds a
        // store to bind to, and binding returns this service's binder.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        BillingStoreService service = Robolectric.setupService(BillingStoreService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null));
        return service;
    }

    /** Runs the main looper and the billing thread until both are quiet. */
    protected void settle() throws Exception {
        // Six rounds of idling the looper and then waiting on c.t give work that passes back and
        // forth time to finish; the wait is skipped while c or c.t is null.
        for (int i = 0; i < 6; i++) {
            idle();
            j0.e_2 c = (j0.e_2) TBillingClient.instance.billingClient;
            if (c != null && c.t != null) c.t.submit(() -> null).get();
        }
        idle();
    }

    /** The text of the last toast that MainActivity.showToast showed, or null. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The text is read from the toast's own view, in its toast_text field.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
