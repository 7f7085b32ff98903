/*
 * Turns touch input on the cube's GL surface into game actions, and passes view pauses on to the
 * renderer it creates. onTouchEvent keeps a small gesture state in touchState, touchPoints and
 * pieceSelected. A first finger down hit-tests the renderer's buttons and menu, then casts a ray
 * to pick a cubie. One-finger moves drag, spin or start turns, and a second finger switches to
 * pinch zoom and twist. Menu hits change renderer fields directly and write the matching choice to
 * shared preferences.
 */
package app.cube;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import app.gui.DualLabelButton;
import app.gui.GuiElement;
import app.gui.GuiPanel;
import app.gui.MainMenu;
import games.AchievementsApi;
import games.PlayerApi;
import gamesinternal.AchievementsApiImpl;
import gamesinternal.PlayerApiImpl;
import gmsapi.ApiHandle;
import gmsapiinternal.ApiCall;
import gmstasks.TaskImpl;
import kz.cydabex.magiccube.MainActivity;
import kz.cydabex.magiccube.MainActivity.ActivityBridge;
import kz.cydabex.magiccube.R;
import kz.cydabex.magiccube.TApplication;
import kz.cydabex.magiccube.TBillingClient;

public class CubeView extends GLSurfaceView {
    /**
     * Created in the constructor and handed to setRenderer; every touch branch reads it, so it
     * must exist before any touch arrives.
     */
    public CubeRenderer renderer;

    /**
     * Gesture state: 0 means no active gesture, 1 means one finger tracked since ACTION_DOWN, and
     * 2 means two fingers after ACTION_POINTER_DOWN; ACTION_UP and ACTION_POINTER_UP reset it to
     * 0.
     */
    public int touchState;
    /**
     * Last seen screen positions: x and y of the first finger at indices 0 and 1, and of the
     * second finger at 2 and 3. Each move measures its deltas against these and then overwrites
     * them.
     */
    public float[] touchPoints;
    /**
     * Set on ACTION_DOWN when the ray pick hit a cubie; while true, one-finger moves in play mode
     * 2 drag that piece instead of spinning the whole cube.
     */
    public boolean pieceSelected;

    @Override
    public void onPause() {
        // The superclass pauses the GL thread first; the renderer is then told and its status set
        // to 4, which takes it out of status 3, the only status in which onTouchEvent handles
        // buttons, menu and picking.
        super.onPause();

        if (renderer != null) {
            renderer.onPause();
            renderer.status = 4;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match no matter which finger caused them.
        int action = event.getActionMasked();
        boolean selected = false;
        if (action == MotionEvent.ACTION_DOWN) {
            // The first finger position is stored before any hit test, so later moves measure from
            // here even when the tap only hit a button.
            touchPoints[0] = event.getX(0);
            touchPoints[1] = event.getY(0);
            float x = event.getX(0);
            // GL coordinates have their origin at the bottom
            float y = renderer.height - event.getY(0);
            // Labelled so that closing the help screen can leave the whole down handling at once,
            // skipping the menu hit test and the cubie pick for that tap, while pieceSelected and
            // touchState are still set after the block.
            handleDown: {
                // All button, menu and picking work happens only while renderer.status is 3; in
                // any other status a down only records the position and starts gesture state 1.
                if (renderer.status == 3) {
                    DualLabelButton timerLabel = renderer.timerLabel;
                    if (timerLabel != null) {
                        GuiElement screen = renderer.activeScreen;
                        // The timer label reacts only when no help screen is showing; any hit
                        // index of 0 or more counts, and the label's current visibility is stored
                        // as 1 or 0 under show_timer.
                        if ((screen == null || !screen.visible) && timerLabel.hitTest(x, y) >= 0) {
                            PreferenceUtils.saveInt(TApplication.instance.getSettings().prefs, "show_timer",
                                    renderer.timerLabel.visible ? 1 : 0);
                        }
                    }

                    GuiElement menuButton = renderer.menuButton;
                    if (menuButton != null) {
                        GuiElement screen = renderer.activeScreen;
                        // Tapping the menu button toggles the overlay: a visible overlay fades out
                        // and the renderer resumes, while a hidden one fades in after the renderer
                        // pauses.
                        if ((screen == null || !screen.visible) && menuButton.hitTest(x, y) > 0) {
                            MainMenu overlay = renderer.overlay;
                            if (overlay != null) {
                                if (overlay.visible) {
                                    renderer.onResume();
                                    renderer.overlay.fadeOut();
                                } else {
                                    renderer.onPause();
                                    renderer.overlay.fadeIn();
                                }
                            }
                        }
                    }

                    GuiElement helpButton = renderer.helpButton;
                    if (helpButton != null) {
                        // The help button swaps between the active help screen and the overlay. It
                        // does nothing until a help screen has been chosen, which happens in
                        // camera cases 200 and 201.
                        if (helpButton.hitTest(x, y) > 0) {
                            GuiElement screen = renderer.activeScreen;
                            if (screen != null) {
                                if (screen.visible) {
                                    screen.hide();
                                    renderer.overlay.show();
                                } else {
                                    renderer.overlay.hide();
                                    renderer.activeScreen.show();
                                }
                            }
                        } else {
                            // Any tap outside the help button while a help screen is shown only
                            // closes that screen and reopens the overlay.
                            GuiElement screen = renderer.activeScreen;
                            if (screen != null && screen.visible) {
                                screen.hide();
                                renderer.overlay.show();
                                break handleDown;
                            }
                        }
                    }

                    GuiElement screen = renderer.activeScreen;
                    // The menu is hit-tested only while no help screen covers it; ranges of hit
                    // codes such as 100 to 105 or 300 to 309 carry an index in their lowest
                    // digits.
                    if (screen == null || !screen.visible) {
                        MainMenu menu = renderer.overlay;
                        if (menu != null) {
                            int hit = menu.hitTest(x, y);
                            switch (hit) {
                                case 2:
                                    renderer.onResume();
                                    renderer.overlay.fadeOut();
                                    break;
                                case 4:
                                    renderer.overlay.loadRecords();
                                    break;
                                case 5: {
                                    // This cast requires the renderer's listener to be an
                                    // ActivityBridge.
                                    MainActivity activity = ((ActivityBridge) renderer.listener).getActivity();
                                    PlayerApi playerClient = activity.playerClient;
                                    // With a player client, the call runs and a success and a
                                    // failure callback are attached on the main-thread executor.
                                    // break then skips the sign-in fallback, which runs only when
                                    // there is no client and a sign-in helper exists.
                                    if (playerClient != null) {
                                        ApiHandle api = (PlayerApiImpl) playerClient;
                                        ApiCall.Builder builder = new ApiCall.Builder<>();
                                        builder.call = j0.r_2.c;
                                        builder.methodKey = 6601;
                                        TaskImpl task = api.execute(0, builder.build());
                                        SignInCallback callback = new SignInCallback(activity);
                                        Executor executor = TaskExecutors.MAIN_THREAD;
                                        task.listeners.add(new d2.k_2<>(executor, callback));
                                        task.flushIfComplete();
                                        MainActivityCallbacks failureCallback = new MainActivityCallbacks(activity);
                                        task.listeners.add(new d2.i_2<>(executor, failureCallback));
                                        task.flushIfComplete();
                                        break;
                                    }
                                    if (activity.signInHelper != null) {
                                        activity.startSignIn();
                                    }
                                    break;
                                }
                                case 6: {
                                    CubeListener listener = renderer.listener;
                                    String leaderboardId;
                                    // Maps the current cube size to its leaderboard string
                                    // resource; sizes outside 2 to 7 fall through to an empty id
                                    // that is still passed into the request.
                                    switch (renderer.cube.size) {
                                        case 2:
                                            leaderboardId = renderer.context.getString(R.string.leaderboard_2x2x2);
                                            break;
                                        case 3:
                                            leaderboardId = renderer.context.getString(R.string.leaderboard_3x3x3);
                                            break;
                                        case 4:
                                            leaderboardId = renderer.context.getString(R.string.leaderboard_4x4x4);
                                            break;
                                        case 5:
                                            leaderboardId = renderer.context.getString(R.string.leaderboard_5x5x5);
                                            break;
                                        case 6:
                                            leaderboardId = renderer.context.getString(R.string.leaderboard_6x6x6);
                                            break;
                                        case 7:
                                            leaderboardId = renderer.context.getString(R.string.leaderboard_7x7x7);
                                            break;
                                        default:
                                            leaderboardId = "";
                                    }

                                    MainActivity activity = ((ActivityBridge) listener).getActivity();
                                    AchievementsApi achievementsClient = activity.achievementsClient;
                                    // Same pattern as case 5: with a client the request is sent
                                    // with both callbacks on the main thread, otherwise sign-in
                                    // starts when a helper exists.
                                    if (achievementsClient != null) {
                                        ApiHandle api = (AchievementsApiImpl) achievementsClient;
                                        ApiCall.Builder builder = new ApiCall.Builder<>();
                                        builder.call = new y1.c_2(leaderboardId, -1, -1);
                                        builder.methodKey = 6631;
                                        TaskImpl task = api.execute(0, builder.build());
                                        SignInCallback callback = new SignInCallback(activity);
                                        Executor executor = TaskExecutors.MAIN_THREAD;
                                        task.listeners.add(new d2.k_2<>(executor, callback));
                                        task.flushIfComplete();
                                        MainActivityCallbacks failureCallback = new MainActivityCallbacks(activity);
                                        task.listeners.add(new d2.i_2<>(executor, failureCallback));
                                        task.flushIfComplete();
                                        break;
                                    }
                                    if (activity.signInHelper != null) {
                                        activity.startSignIn();
                                    }
                                    break;
                                }
                                case 7: {
                                    CubeListener listener = renderer.listener;
                                    if (listener != null) {
                                        MainActivity activity = ((ActivityBridge) listener).getActivity();
                                        TBillingClient billing = activity.billingClient;
                                        // The purchase flow starts only when the billing client
                                        // passes this check, otherwise the tap does nothing;
                                        // billing.activity is set first so the billing object has
                                        // the current activity.
                                        if (billing.billingClient.g()) {
                                            billing.activity = activity;
                                            // The single product id is put in a list, which is
                                            // copied into the list passed into the request.
                                            ArrayList<String> skuList = new ArrayList<>();
                                            skuList.add("full_version");
                                            ArrayList<String> skus = new ArrayList<>(skuList);
                                            j0.e_2 client = (j0.e_2) billing.billingClient;
                                            j0.q_2 logger;
                                            j0.h_2 result;
                                            int code;
                                            // Each failure path sets a logger, a result and a
                                            // code, then drops to the shared lines after the if,
                                            // which log the result and hand it to billing.l with
                                            // no product data.
                                            if (!client.g()) {
                                                logger = client.f;
                                                result = j0.p_2.l;
                                                code = 2;
                                            } else {
                                                if (!TextUtils.isEmpty("inapp")) {
                                                    // When this call returns null, the error from q is
                                                    // logged and passed to billing.l; either way the
                                                    // break leaves the switch, skipping the shared
                                                    // failure reporting below.
                                                    if (client.s(new j0.w_2(client, "inapp", skus, billing),
                                                            30000L, new j0.z_2(client, billing, 0), client.o())
                                                            == null) {
                                                        j0.h_2 error = client.q();
                                                        client.f.a(c.a_2.j(25, 8, error));
                                                        billing.l(error, null);
                                                    }
                                                    break;
                                                }
                                                z1.u_2.e("BillingClient",
                                                        "Please fix the input params. SKU type can't be empty.");
                                                logger = client.f;
                                                result = j0.p_2.f;
                                                code = 49;
                                            }
                                            logger.a(c.a_2.j(code, 8, result));
                                            billing.l(result, null);
                                        }
                                    }
                                    break;
                                }
                                case 8: {
                                    // Opens the store listing for this app's own package through a
                                    // market scheme URI; if no app handles that scheme, the
                                    // ActivityNotFoundException is swallowed and the tap has no
                                    // effect.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    StringBuilder uri = new StringBuilder("market://details?id=");
                                    uri.append(renderer.context.getPackageName());
                                    intent.setData(Uri.parse(uri.toString()));
                                    try {
                                        renderer.context.startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        // no store app installed
                                    }
                                    break;
                                }
                                case 100:
                                case 101:
                                case 102:
                                case 103:
                                case 104:
                                case 105: {
                                    // The running game's time and cube history are saved under the
                                    // old size before the cube is replaced, so switching back can
                                    // restore them.
                                    renderer.stopwatch.stop();
                                    renderer.stopwatch.save(renderer.cube.cubeSize);
                                    renderer.cube.saveHistory();
                                    // Hit codes 100 to 105 select cube sizes 2 to 7; for example,
                                    // hit 103 gives 103 - 100 + 2 = 5.
                                    int size = hit - 100 + 2;
                                    // The new cube is built with the layer grid stored at objects
                                    // index 0, the same one the previous cube used.
                                    CubeModel cube = new CubeModel(renderer.context, size, 0.75F,
                                            (LayerGrid) renderer.objects.get(0));
                                    // With no saved state for this size, the cube is scrambled
                                    // with that size's move count, indexed 0 to 5 by size - 2.
                                    // With saved state, that size's stopwatch time is restored;
                                    // without it, the stopwatch starts again from zero.
                                    if (!cube.loadHistory()) {
                                        cube.scramble(AppSettings.scrambleMoves[cube.cubeSize - 2]);
                                        renderer.stopwatch.elapsed = 0;
                                        renderer.stopwatch.state = 1;
                                    } else {
                                        renderer.stopwatch.restore(cube.cubeSize);
                                    }
                                    // The face rotation speed from settings is applied, then
                                    // history is saved again so the scrambled or restored state is
                                    // stored before the cube is swapped in.
                                    cube.setSpeed(TApplication.instance.getSettings().getFaceRotationSpeed().getSpeed());
                                    cube.saveHistory();
                                    renderer.cube = cube;
                                    // The chosen size is stored under cube_size, and the records
                                    // list is reloaded for it.
                                    PreferenceUtils.saveInt(TApplication.instance.getSettings().prefs, "cube_size", size);
                                    renderer.overlay.loadRecords();
                                    break;
                                }
                                case 200:
                                case 201: {
                                    // camera_type stores 0 or 1 (hit minus 200), while playMode
                                    // takes 1 or 2, so code reading either value must use its own
                                    // range.
                                    PreferenceUtils.saveInt(TApplication.instance.getSettings().prefs, "camera_type", hit - 200);
                                    int mode;
                                    if (hit == 200) {
                                        mode = 1;
                                    } else {
                                        mode = 2;
                                    }
                                    renderer.playMode = mode;
                                    GuiPanel helpScreen;
                                    if (mode == 1) {
                                        // Mode 1 uses a fixed oblique eye position looking at the
                                        // origin and the main help screen. Mode 2 starts the eye
                                        // on the z axis at distance 2.5, rotates it 45 degrees
                                        // about y and then x, and uses the alternate help screen.
                                        // saveState records either pose.
                                        renderer.camera.lookAt(new Vec3(1.3125F, 1.4875001F, 1.75F), new Vec3(0.0F, 0.0F, 0.0F),
                                                new Vec3(0.0F, 1.0F, 0.0F));
                                        renderer.camera.saveState();
                                        helpScreen = renderer.mainScreen;
                                    } else {
                                        renderer.camera.lookAt(new Vec3(0.0F, 0.0F, 2.5F), new Vec3(0.0F, 0.0F, 0.0F),
                                                new Vec3(0.0F, 1.0F, 0.0F));
                                        renderer.camera.rotateY(45.0F);
                                        renderer.camera.rotateX(45.0F);
                                        renderer.camera.saveState();
                                        helpScreen = renderer.altScreen;
                                    }
                                    // Choosing a camera also chooses which help screen the help
                                    // button shows.
                                    renderer.activeScreen = helpScreen;
                                    break;
                                }
                                case 300:
                                case 301:
                                case 302:
                                case 303:
                                case 304:
                                case 305:
                                case 306:
                                case 307:
                                case 308:
                                case 309: {
                                    // Hit codes 300 to 309 select colour index 0 to 9; each index
                                    // uses 12 consecutive values of colorTable, so index 3 starts
                                    // at offset 36.
                                    int color = hit - 300;
                                    renderer.bgMesh.setColors(AppSettings.colorTable, color * 12);
                                    PreferenceUtils.saveInt(TApplication.instance.getSettings().prefs, "bkg_color", color);
                                    break;
                                }
                                case 401: {
                                    // new game with the saved cube size
                                    CubeModel cube = new CubeModel(renderer.context, CubeModel.size, 0.75F,
                                            (LayerGrid) renderer.objects.get(0));
                                    if (renderer.objects.size() > 0) {
                                        cube.setLayout((LayerGrid) renderer.objects.get(0));
                                    }
                                    // A new game always scrambles, unlike the size switch, which
                                    // first tries loadHistory.
                                    cube.scramble(AppSettings.scrambleMoves[cube.cubeSize - 2]);
                                    cube.setSpeed(TApplication.instance.getSettings().getFaceRotationSpeed().getSpeed());
                                    cube.saveHistory();
                                    renderer.cube = cube;
                                    GuiElement solvedLabel = renderer.solvedLabel;
                                    if (solvedLabel != null) {
                                        solvedLabel.hide();
                                    }
                                    AnimationState stopwatch = renderer.stopwatch;
                                    // Elapsed time and state are reset under the stopwatch's
                                    // monitor, so code that also locks it never sees one field
                                    // changed without the other.
                                    synchronized (stopwatch) {
                                        stopwatch.elapsed = 0;
                                        stopwatch.state = 1;
                                    }
                                    // The overlay fades out and the help button is hidden,
                                    // returning straight to play.
                                    renderer.overlay.fadeOut();
                                    renderer.helpButton.hide();
                                    break;
                                }
                                case 402:
                                    renderer.overlay.handleBack();
                                    break;
                                case 500:
                                case 501:
                                case 502: {
                                    // Hits 500, 501 and 502 map to 1, -1 and 0. The right-edge
                                    // swipe below turns one way for 1, the other way for -1, and
                                    // not at all for 0.
                                    int rotation = -1;
                                    if (hit == 500) {
                                        rotation = 1;
                                    } else if (hit != 501) {
                                        rotation = 0;
                                    }
                                    renderer.rRotation = rotation;
                                    PreferenceUtils.saveInt(TApplication.instance.getSettings().prefs, "r_rotation", renderer.rRotation);
                                    break;
                                }
                                case 600:
                                case 601:
                                case 602: {
                                    // Same mapping for the left-edge swipe, kept in fRotation: 600
                                    // gives 1, 601 gives -1, 602 gives 0.
                                    int rotation = -1;
                                    if (hit == 600) {
                                        rotation = 1;
                                    } else if (hit != 601) {
                                        rotation = 0;
                                    }
                                    renderer.fRotation = rotation;
                                    PreferenceUtils.saveInt(TApplication.instance.getSettings().prefs, "f_rotation", renderer.fRotation);
                                    break;
                                }
                                case 700:
                                case 701:
                                    // Stores 0 for hit 700 and 1 for hit 701.
                                    PreferenceUtils.saveInt(TApplication.instance.getSettings().prefs, "confirm_new_game", hit - 700);
                                    break;
                                case 800:
                                case 801:
                                case 802: {
                                    AppSettings.RotationSpeed speed;
                                    // Hits 800, 801 and 802 pick NORMAL, FAST or SUPERFAST; the
                                    // enum's value is stored under camera_rotation_speed, and its
                                    // speed is applied to the renderer at once.
                                    if (hit == 800) {
                                        speed = AppSettings.RotationSpeed.NORMAL;
                                    } else if (hit == 801) {
                                        speed = AppSettings.RotationSpeed.FAST;
                                    } else {
                                        speed = AppSettings.RotationSpeed.SUPERFAST;
                                    }
                                    SharedPreferences.Editor editor = TApplication.instance.getSettings().prefs.edit();
                                    editor.putInt("camera_rotation_speed", speed.value);
                                    editor.apply();
                                    renderer.setSpeed(speed.getSpeed());
                                    break;
                                }
                                case 900:
                                case 901:
                                case 902: {
                                    AppSettings.RotationSpeed speed;
                                    // Hits 900 to 902 make the same choice for
                                    // cube_face_rotation_speed. It applies only to the current
                                    // cube; cubes built later read it from settings.
                                    if (hit == 900) {
                                        speed = AppSettings.RotationSpeed.NORMAL;
                                    } else if (hit == 901) {
                                        speed = AppSettings.RotationSpeed.FAST;
                                    } else {
                                        speed = AppSettings.RotationSpeed.SUPERFAST;
                                    }
                                    SharedPreferences.Editor editor = TApplication.instance.getSettings().prefs.edit();
                                    editor.putInt("cube_face_rotation_speed", speed.value);
                                    editor.apply();
                                    renderer.cube.setSpeed(speed.getSpeed());
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }

                    // The pick runs after the menu handling for the same tap, and only when the
                    // renderer reports it is not busy.
                    if (!renderer.isBusy()) {
                        // cast a ray through the touch point and pick the nearest cubie
                        float[] nearPoint = new float[4];
                        float[] farPoint = new float[4];
                        // unprojectRay fills nearPoint and farPoint with the touch point on the
                        // near and far planes; the segment between them is the pick ray.
                        renderer.unprojectRay(x, y, nearPoint, farPoint);
                        CubeModel cube = renderer.cube;
                        if (cube != null) {
                            // dragStart takes the picked coordinates. It is cleared first so
                            // that a miss leaves it at zero.
                            int[] dragStart = cube.dragStart;
                            dragStart[0] = 0;
                            dragStart[1] = 0;
                            dragStart[2] = 0;
                            // No cubie is picked while cube.phase is 3, so dragStart stays at zero
                            // and the touch counts as a miss.
                            if (cube.phase != 3) {
                                // Each cubie the ray hits is measured from the near point, and the
                                // closest one's face coordinates end up in dragStart; 1E06 only
                                // seeds the comparison.
                                float nearest = 1E06F;
                                for (int i = 0; i < cube.cubies.size(); i++) {
                                    if (cube.cubies.get(i).intersects(nearPoint, farPoint)) {
                                        float distance = cube.cubies.get(i).distanceTo(nearPoint);
                                        if (distance < nearest) {
                                            cube.dragStart[0] = cube.cubies.get(i).getFaceX();
                                            cube.dragStart[1] = cube.cubies.get(i).getFaceY();
                                            cube.dragStart[2] = cube.cubies.get(i).getFaceZ();
                                            nearest = distance;
                                        }
                                    }
                                }
                            }
                            int[] picked = cube.dragStart;
                            // Any non-zero coordinate counts as a hit, so a cubie whose face
                            // coordinates are all zero is treated as a miss.
                            if (picked[0] != 0 || picked[1] != 0 || picked[2] != 0) {
                                selected = true;
                            }
                        }
                    }
                }
            }
            // These run for every down, including the path that left through break handleDown, so
            // each new gesture starts in state 1.
            pieceSelected = selected;
            touchState = 1;
        } else if (action == MotionEvent.ACTION_UP) {
            if (renderer.status == 3) {
                GuiElement overlay = renderer.overlay;
                // Releasing the finger clears the overlay's pressed flag, so the next tap starts a
                // fresh press.
                if (overlay != null && overlay.visible && overlay.pressed) {
                    overlay.pressed = false;
                }
            }
            touchState = 0;
            pieceSelected = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Two-finger moves zoom and, in play mode 2, twist. While the renderer is busy both
            // are skipped and the stored positions are left unchanged.
            if (touchState == 2 && !renderer.isBusy()) {
                float oldDx = touchPoints[2] - touchPoints[0];
                float oldDy = touchPoints[3] - touchPoints[1];
                float oldDistanceSq = oldDx * oldDx + oldDy * oldDy;
                float newDx = event.getX(1) - event.getX(0);
                float newDy = event.getY(1) - event.getY(0);
                double newDistance = (float) Math.sqrt(newDx * newDx + newDy * newDy);
                double oldDistance = Math.sqrt(oldDistanceSq);
                // Spreading the fingers narrows the field of view. If their distance grows from
                // 100 to 140 pixels, zoomDelta is 40 * -0.05 = -2, so a fovY of 45 becomes 43; the
                // result is clamped to 35 through 60 degrees.
                float zoomDelta = (float) (newDistance - oldDistance) * -0.05F;
                if (renderer.status == 3 && renderer.camera != null) {
                    float fov = Math.min(Math.max(35.0F, renderer.camera.fovY + zoomDelta), 60.0F);
                    CameraView camera = renderer.camera;
                    // fovY, projection and viewProjection change together under the camera's lock:
                    // the projection is rebuilt from the new angle and multiplied with the camera
                    // matrix.
                    synchronized (camera) {
                        if (fov > 0.0F && fov < 90.0F) {
                            camera.fovY = fov;
                            Matrix.perspectiveM(camera.projection, 0, fov, camera.aspect, camera.nearPlane, camera.farPlane);
                            Matrix.multiplyMM(camera.viewProjection, 0, camera.projection, 0, camera.matrix, 0);
                        }
                    }
                }

                if (renderer.playMode == 2) {
                    float prevX1 = touchPoints[2];
                    float prevY1 = touchPoints[3];
                    float prevX0 = touchPoints[0];
                    float prevY0 = touchPoints[1];
                    float x1 = event.getX(1);
                    float y1 = event.getY(1);
                    float x0 = event.getX(0);
                    float y0 = event.getY(0);
                    // The twist is the change in angle of the line between the fingers. If it was
                    // 170 degrees and is now -170, the difference of 340 is above 180 and becomes
                    // -20; after the factor of 5 that gives a turn of -100 about the view axis.
                    float angle = (float) Math.toDegrees((float) Math.atan2(prevY1 - prevY0, prevX1 - prevX0)
                            - (float) Math.atan2(y1 - y0, x1 - x0)) % 360.0F;
                    if (angle < -180.0F) {
                        angle += 360.0F;
                    }
                    float turn = (angle > 180.0F ? angle - 360.0F : angle) * 5.0F;
                    renderer.spin(0.0F, 0.0F, turn);
                }

                // Both finger positions are saved, so the next move measures only the change since
                // this event.
                touchPoints[0] = event.getX(0);
                touchPoints[1] = event.getY(0);
                touchPoints[2] = event.getX(1);
                touchPoints[3] = event.getY(1);
            } else if (touchState == 1) {
                // One-finger deltas are taken against the previous move event, not the first
                // touch, because touchPoints is overwritten at the end of each move.
                float dx = event.getX() - touchPoints[0];
                float dy = event.getY() - touchPoints[1];
                // In play mode 1, or whenever a piece was selected, the renderer receives every
                // move with y flipped to GL coordinates.
                if (renderer.playMode == 1 || pieceSelected) {
                    renderer.onTouch(event.getX(), renderer.height - event.getY());
                }

                if (!renderer.isBusy()) {
                    // In play mode 2, a drag that missed every cubie spins the whole cube, with dy
                    // given as the first spin argument and dx as the second.
                    if (renderer.playMode == 2) {
                        if (!pieceSelected) {
                            renderer.spin(dy, dx, 0.0F);
                        }
                    } else if (renderer.playMode == 1 && (Math.abs(dx) > 5.0F || Math.abs(dy) > 5.0F)) {
                        // The larger of dx and dy decides between a horizontal and a vertical
                        // swipe; event.getY here is in screen coordinates, growing downward.
                        if (dx * dx >= dy * dy) {
                            // horizontal swipe near the bottom edge
                            if (event.getY() > renderer.height * 0.85F) {
                                // Horizontal swipes count only in the bottom 15 percent of the
                                // view; on a view 1000 pixels high, y must be above 850. A
                                // rightward swipe gives direction 2, a leftward one gives 1.
                                renderer.startTurn(2, dx >= 0.0F ? 2 : 1);
                            }
                        } else if (event.getX() < renderer.width * 0.2F && event.getY() > renderer.height * 0.7F) {
                            if (renderer.fRotation == 1) {
                                renderer.startTurn(3, dy >= 0.0F ? 2 : 1);
                            } else if (renderer.fRotation == -1) {
                                renderer.startTurn(3, dy >= 0.0F ? 1 : 2);
                            }
                        } else if (event.getX() > renderer.width * 0.8F && event.getY() > renderer.height * 0.7F) {
                            if (renderer.rRotation == 1) {
                                renderer.startTurn(1, dy >= 0.0F ? 1 : 2);
                            } else if (renderer.rRotation == -1) {
                                renderer.startTurn(1, dy >= 0.0F ? 2 : 1);
                            }
                        }
                    }
                }

                // Saved after every one-finger move, whether or not a turn started.
                touchPoints[0] = event.getX();
                touchPoints[1] = event.getY();
            }
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            int pointerIndex = event.getActionIndex();
            // Only a second finger added during a one-finger gesture enters two-finger state; its
            // position comes from the pointer that just went down.
            if (touchState == 1 && pointerIndex >= 0) {
                touchPoints[2] = event.getX(pointerIndex);
                touchPoints[3] = event.getY(pointerIndex);
                touchState = 2;
            }
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            // Lifting any finger of a multi-finger gesture ends the gesture, so the remaining
            // finger does nothing until it is lifted and pressed again.
            touchState = 0;
        }
        // Returning true for every action keeps the view receiving the rest of each gesture.
        return true;
    }

    public CubeView(Context context, int resId, CubeListener listener) {
        super(context);
        // GLSurfaceView requires the context version and config chooser to be set before
        // setRenderer, which starts the GL thread; version 2 asks for an OpenGL ES 2.0 context.
        this.setEGLContextClientVersion(2);
        this.setEGLConfigChooser(new RgbaConfigChooser());
        this.renderer = new CubeRenderer(context, resId, listener);
        this.setRenderer(this.renderer);

        this.touchState = 0;
        this.touchPoints = new float[4];
        this.pieceSelected = false;
    }
}
