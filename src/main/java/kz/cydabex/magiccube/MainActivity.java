/*
 * Hosts the cube's OpenGL view and ties it to a stored premium flag, a shared billing client and
 * Google sign-in. onCreate sets the premium flag by comparing a saved id with a fingerprint built
 * from device properties, then registers the activity with the billing client. When premium, it
 * builds sign-in options and may launch interactive sign-in. onResume tries a silent sign-in whose
 * result goes to a SignInCallback, while an interactive result arrives in onActivityResult and
 * passes to onAccountReady, which builds the game clients and fetches the player. firstRunSetup
 * turns premium on, saves the fingerprint, starts sign-in and reveals locked menu entries, and
 * onBackPressed undoes a move or closes menus.
 */
package kz.cydabex.magiccube;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.logging.Logger;
import com.google.android.gms.tasks.TaskExecutors;

import app.cube.AppSettings;
import app.cube.CubeListener;
import app.cube.CubeView;
import app.cube.GreetingCallback;
import app.cube.Keyframe;
import app.cube.MainActivityCallbacks;
import app.cube.PreferenceUtils;
import app.cube.PlayerLoader;
import app.cube.SignInCallback;
import app.cube.CubeRenderer;

import app.gui.GuiElement;
import app.gui.MainMenu;
import app.gui.MenuGroup;
import app.gui.OptionSelector;

import appcompat.CompatActivity;

import authsignin.SignInExtension;
import authsignin.SignInIntents;
import authsignin.SignInStore;
import authsignin.SilentSignInCall;

import games.AccountApi;
import games.AchievementsApi;
import games.GamesApi;
import games.LeaderboardsApi;
import games.PlayerApi;

import gamesinternal.AccountApiImpl;
import gamesinternal.AchievementsApiImpl;
import gamesinternal.LeaderboardsApiImpl;
import gamesinternal.PlayerApiImpl;

import gmsapi.ApiClient;
import gmsapi.ApiFailure;
import gmsapi.ApiHandle;
import gmsapi.ClientPendingResult;

import gmsapiinternal.ApiCall;
import gmsapiinternal.LifecycleHost;
import gmsapiinternal.PendingResultHolder;

import gmscommon.PendingResultBridge;
import gmscommon.PendingResults;

import gmstasks.SuccessListenerEntry;
import gmstasks.TaskImpl;
import gmstasks.TaskSource;
import gmstasks.TaskStopCallback;

import signin.SignInHelper;
import signin.SignInResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class MainActivity extends CompatActivity
implements TBillingClient.PurchaseCallback {

    /**
     * Device fingerprint: the builder returned by that call, followed by thirteen digits, each the
     * length of one Build string modulo 10. For example, a MODEL 7 characters long adds 7 and one
     * 12 characters long adds 2. It is computed once, when the class loads, and devices whose
     * Build strings have the same lengths produce the same value.
     */
    public static final String DEVICE_ID = androidx.activity.result.a_2.d("35")
            .append(Build.BOARD.length()%10)
            .append(Build.BRAND.length()%10)
            .append(Build.CPU_ABI.length()%10)
            .append(Build.DEVICE.length()%10)
            .append(Build.DISPLAY.length()%10)
            .append(Build.HOST.length()%10)
            .append(Build.ID.length()%10)
            .append(Build.MANUFACTURER.length()%10)
            .append(Build.MODEL.length()%10)
            .append(Build.PRODUCT.length()%10)
            .append(Build.TAGS.length()%10)
            .append(Build.TYPE.length()%10)
            .append(Build.USER.length()%10).toString();

    /**
     * The listener that the view and the renderer are handed: they reach the activity through it.
     */
    public static final class ActivityBridge implements CubeListener {
        public final MainActivity activity;

        public ActivityBridge(MainActivity activity) {
            this.activity = activity;
        }

        public MainActivity getActivity() {
            return activity;
        }
    }

    public CubeView cubeView;
    public CubeListener cubeListener;
    /**
     * Stays null unless premium is on; onResume and startSignIn skip all sign-in work while it is
     * null.
     */
    public SignInHelper signInHelper;
    /**
     * The four client fields are set together by onAccountReady; the failure path in
     * onActivityResult clears the player, achievements and leaderboards clients.
     */
    public AccountApi accountClient;
    public PlayerApi playerClient;
    public AchievementsApi achievementsClient;
    public LeaderboardsApi leaderboardsClient;
    /**
     * Shared process-wide instance, created lazily in onCreate; each activity sets itself as its
     * purchase callback.
     */
    public TBillingClient billingClient;
    
    /**
     * Does anything only while premium is off, so a second call changes nothing. It sets the flag
     * and saves DEVICE_ID under unique_id so the next onCreate finds a match, then repeats
     * onCreate's sign-in setup and edits the live menu.
     */
    public void firstRunSetup(){
        if(!AppSettings.premium) {
            AppSettings.premium = true;
            // apply writes in the background; the in-memory flag is already set, so nothing here
            // waits for the disk.
            SharedPreferences.Editor editor = TApplication.instance.getSettings().prefs.edit();
            editor.putString("unique_id", DEVICE_ID);
            editor.apply();

            // Copies the default options field by field so the scope set can be adjusted before a
            // new options object is built; onCreate runs the same steps.
            GoogleSignInOptions defaults = GoogleSignInOptions.m;
            if (defaults == null) {
                throw new NullPointerException("null reference");
            }
            HashSet scopes = new HashSet<>(defaults.c_4);
            boolean serverAuthCodeRequested = defaults.f;
            boolean forceCodeForRefreshToken = defaults.g;
            boolean idTokenRequested = defaults.e;
            String serverClientId = defaults.h;
            Account account = defaults.d;
            String hostedDomain = defaults.i;
            Map<Integer, SignInExtension> extensions = GoogleSignInOptions.T(defaults.j);
            String logSessionId = defaults.k;
            // When the set holds q, p is removed from it.
            if (scopes.contains(GoogleSignInOptions.q)) {
                Scope redundantScope = GoogleSignInOptions.p;
                if (scopes.contains(redundantScope)) {
                    scopes.remove(redundantScope);
                }
            }
            // An id-token request adds scope o when there is no preset account or the scope set is
            // not empty.
            if (idTokenRequested && (account == null || !scopes.isEmpty())) {
                scopes.add(GoogleSignInOptions.o);
            }
            GoogleSignInOptions signInOptions = new GoogleSignInOptions(3, new ArrayList<>(scopes), account,
                    idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId,
                    hostedDomain, extensions, logSessionId);
            signInHelper = new SignInHelper(this, signInOptions);
            // auto_sign_in defaults to 1, so interactive sign-in starts unless an earlier failure
            // in onActivityResult stored 0.
            int autoSignIn = TApplication.instance.getSettings().prefs.getInt("auto_sign_in", 1);
            if (autoSignIn > 0) startSignIn();

            // Unlock the full menu
            CubeRenderer cr = cubeView.renderer;
            // The renderer or its menu may not exist yet; in that case only the flag, the saved id
            // and sign-in change.
            if (cr != null) {
                MainMenu mm = cr.overlay;
                if (mm != null) {
                    // Acts on items by their index tag: item 3 gains cube sizes, items 5, 6 and 8
                    // are shown, and item 7 is removed.
                    for (int i = 0; i < mm.items.size(); i++) {
                        if (mm.items.get(i).index == 3) {
                            String[] cubeSize = mm.menuContext.getResources().getStringArray(R.array.cube_size);
                            // Child 1 of item 3 must be an OptionSelector, or the cast throws.
                            OptionSelector os = (OptionSelector)mm.items.get(i).getChild(1);
                            // Skips the first two entries of the size array; for example, a
                            // 6-entry array adds entries 2 to 5.
                            for (int z=2; z<cubeSize.length; z++)
                                os.addOption(cubeSize[z]);
                        } else if (mm.items.get(i).index == 5 || mm.items.get(i).index == 6 || mm.items.get(i).index == 8)
                            mm.items.get(i).show();
                        else if (mm.items.get(i).index == 7) {
                            // Every later item moves up by 160 times scale to close the gap; with
                            // a scale of 1.5 that is -240. Each later item must be a MenuGroup, or
                            // the cast throws.
                            for (int j=i+1; j < mm.items.size(); j++) {
                                GuiElement item = (MenuGroup) mm.items.get(j);
                                float dy = GuiElement.scale * -2.0f * 80.0f;
                                item.y += dy;
                            }
                            // The decrement makes the next pass read the item that slid into slot
                            // i after the removal.
                            mm.items.remove(i);
                            i--;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the view, which receives it as its listener.
        cubeListener = new ActivityBridge(this);

        // Premium holds only when the saved unique_id equals this device's fingerprint, so a
        // change in any Build string's length digit turns premium off at the next start.
        AppSettings.premium = TApplication.instance.getSettings().prefs.getString("unique_id", "").compareTo(DEVICE_ID) == 0;
        signInHelper = null;
        playerClient = null;
        achievementsClient = null;

        TApplication application = (TApplication) getApplication();
        // Double-checked lazy creation, so every activity instance shares one billing client built
        // from the application.
        if (TBillingClient.instance == null) {
            synchronized (TBillingClient.class) {
                if (TBillingClient.instance == null) {
                    TBillingClient.instance = new TBillingClient(application);
                }
            }
        }
        billingClient = TBillingClient.instance;
        // Each new activity replaces the callback, so purchase results report to the latest
        // instance.
        billingClient.callback = this;
        billingClient.purchases.d(this, new MainActivityCallbacks(this));
        getLifecycle().addObserver(billingClient);

        // Same options building as in firstRunSetup; without premium no sign-in helper exists.
        if(AppSettings.premium) {
            GoogleSignInOptions defaults = GoogleSignInOptions.m;
            if (defaults == null) {
                throw new NullPointerException("null reference");
            }
            HashSet scopes = new HashSet<>(defaults.c_4);
            boolean serverAuthCodeRequested = defaults.f;
            boolean forceCodeForRefreshToken = defaults.g;
            boolean idTokenRequested = defaults.e;
            String serverClientId = defaults.h;
            Account account = defaults.d;
            String hostedDomain = defaults.i;
            Map<Integer, SignInExtension> extensions = GoogleSignInOptions.T(defaults.j);
            String logSessionId = defaults.k;
            if (scopes.contains(GoogleSignInOptions.q)) {
                Scope redundantScope = GoogleSignInOptions.p;
                if (scopes.contains(redundantScope)) {
                    scopes.remove(redundantScope);
                }
            }
            if (idTokenRequested && (account == null || !scopes.isEmpty())) {
                scopes.add(GoogleSignInOptions.o);
            }
            GoogleSignInOptions signInOptions = new GoogleSignInOptions(3, new ArrayList<>(scopes), account,
                    idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId,
                    hostedDomain, extensions, logSessionId);
            signInHelper = new SignInHelper(this, signInOptions);
            int autoSignIn = TApplication.instance.getSettings().prefs.getInt("auto_sign_in", 1);
            if (autoSignIn > 0) startSignIn();

        }

        // Created after any sign-in launch; startActivityForResult only queues the other activity,
        // so the view exists before a result can arrive.
        cubeView = new CubeView(this, R.raw.cell, cubeListener);
        setContentView(cubeView);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        billingClient.Destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The GL view resumes here but pauses only in onStop, so it keeps running while the
        // activity is paused but still started.
        GLSurfaceView view = cubeView;
        if (view != null) view.onResume();
        // Silent sign-in is attempted on every resume, but only when a helper exists.
        SignInHelper helper = this.signInHelper;
        if (helper != null) {
            ApiClient apiClient = helper.apiClient;
            Context context = helper.context;
            GoogleSignInOptions options = helper.options;
            // Mode 3 makes no silent attempt and yields an immediate status-4 failure below.
            boolean isFallbackMode = helper.getSignInMode() == 3;
            Logger logger = SignInIntents.logger;
            logger.d("silentSignIn()");
            logger.d("getEligibleSavedSignInResult()");
            if (options == null) {
                throw new NullPointerException("null reference");
            }
            SignInStore optionsStore = SignInStore.getInstance(context);
            GoogleSignInOptions savedOptions;
            synchronized (optionsStore) {
                savedOptions = optionsStore.savedOptions;
            }
            // A saved account can be reused only if it was granted for compatible options
            SignInResult savedResult = null;
            if (savedOptions != null) {
                Account savedAccount = savedOptions.d;
                Account requestedAccount = options.d;
                // Reuse requires the same account (both null counts as a match) and no server auth
                // code request. An id-token request also needs a saved id token with an equal
                // server client id, and the saved R() set must contain every entry of the
                // requested R() set.
                if ((savedAccount == null ? requestedAccount == null : savedAccount.equals(requestedAccount)) && !options.f
                        && ((!options.e || savedOptions.e && Objects.equal(options.h, savedOptions.h))
                        && new HashSet<>(savedOptions.R()).containsAll(new HashSet<>(options.R())))) {
                    SignInStore accountStore = SignInStore.getInstance(context);
                    GoogleSignInAccount account;
                    synchronized (accountStore) {
                        account = accountStore.savedAccount;
                    }
                    // Skip accounts that expire within five minutes
                    if (account != null && System.currentTimeMillis() / 1000L < account.i - 300L) {
                        // Example: with account.i at 10000, the saved result is used only while
                        // the current time in seconds is below 9700.
                        savedResult = new SignInResult(account, Status.g);
                    }
                }
            }
            PendingResultHolder pending;
            // Each branch wraps one source in the same holder: a saved result completed at once,
            // an immediate failure in mode 3, or a silent sign-in call queued on the api client.
            if (savedResult != null) {
                logger.d("Eligible saved sign in result found");
                BasePendingResult result = new ClientPendingResult<>(apiClient);
                result.g(savedResult);
                pending = new PendingResultHolder<>(result);
            } else if (isFallbackMode) {
                SignInResult failure = new SignInResult(null, new Status(4, null));
                BasePendingResult result = new ClientPendingResult<>(apiClient);
                result.g(failure);
                pending = new PendingResultHolder<>(result);
            } else {
                logger.d("trySilentSignIn()");
                com.google.android.gms.common.api.internal.a_2 call = apiClient.enqueue(new SilentSignInCall(apiClient, context, options));
                pending = new PendingResultHolder<>(call);
            }
            // The pending result is bridged into a task, and a main-thread success listener hands
            // the task's result to SignInCallback.
            TaskSource source = new TaskSource<>();
            pending.c(new PendingResultBridge(pending, source, SignInHelper.accountConverter, PendingResults.defaultConverter));
            TaskImpl task = source.task;
            SignInCallback callback = new SignInCallback(this);
            SuccessListenerEntry entry = new SuccessListenerEntry<>(TaskExecutors.MAIN_THREAD, callback);
            task.listeners.add(entry);
            // The same listener entry is also held weakly by the host's callback named
            // TaskOnStopCallback, which is created when the host has none.
            LifecycleHost host = LifecycleCallback.b(this);
            TaskStopCallback stopCallback = host.findCallback("TaskOnStopCallback", TaskStopCallback.class);
            if (stopCallback == null) {
                stopCallback = new TaskStopCallback(host);
            }
            synchronized (stopCallback.listeners) {
                stopCallback.listeners.add(new WeakReference(entry));
            }
            task.flushIfComplete();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the resume in onResume; onPause leaves the GL view running.
        if (cubeView != null) cubeView.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9001 matches the request code used by startSignIn.
        if (requestCode == 9001) {
            SignInResult result;
            // Missing data gives status Status.i; an intent without an account carries its own
            // status, or Status.i if that is absent.
            if (data == null) {
                result = new SignInResult(null, Status.i);
            } else {
                Status status = (Status) data.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount signedIn = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
                if (signedIn == null) {
                    result = new SignInResult(null, status == null ? Status.i : status);
                } else {
                    result = new SignInResult(signedIn, Status.g);
                }
            }
            GoogleSignInAccount account = result.account;
            TaskImpl<GoogleSignInAccount> task;
            // Success needs both a passing status check and an account; anything else becomes an
            // ApiFailure set on the task.
            if (result.status.R() && account != null) {
                task = new TaskImpl<>();
                task.setResult(account);
            } else {
                ApiFailure failure = PlayerLoader.fromStatus(result.status);
                task = new TaskImpl<>();
                task.setException(failure);
            }
            // getResultOrThrow rethrows the stored ApiFailure, so every failed sign-in reaches the
            // catch below.
            try {
                onAccountReady(task.getResultOrThrow(ApiFailure.class), true);
            } catch (ApiFailure e) {
                // Storing 0 stops auto sign-in on later starts; the error toast is skipped when
                // the status code is 12501.
                PreferenceUtils.saveInt(TApplication.instance.getSettings().prefs, "auto_sign_in", 0);
                playerClient = null;
                achievementsClient = null;
                leaderboardsClient = null;
                if (e.status.c_4 != 12501) showToast(getResources().getString(R.string.error_message));
            }
        }
    }

    /**
     * account must be non-null. All four clients are built from the same account, then the
     * current player is requested. GreetingCallback receives first on success.
     */
    public final void onAccountReady(GoogleSignInAccount account, boolean first) {
        Preconditions.checkNotNull(account, "GoogleSignInAccount must not be null");
        this.accountClient = new AccountApiImpl(MainActivity.this, GamesApi.optionsFor(account));
        this.playerClient = new PlayerApiImpl(MainActivity.this, GamesApi.optionsFor(account));
        this.achievementsClient = new AchievementsApiImpl(MainActivity.this, GamesApi.optionsFor(account));
        this.leaderboardsClient = new LeaderboardsApiImpl(MainActivity.this, GamesApi.optionsFor(account));

        // The player request runs through the account client with PlayerLoader as the call and
        // method key 6641; the callback is added on the main thread.
        ApiHandle api = (AccountApiImpl) this.accountClient;
        ApiCall.Builder builder = new ApiCall.Builder<>();
        builder.call = PlayerLoader.INSTANCE;
        builder.methodKey = 6641;
        TaskImpl task = api.execute(0, builder.build());
        GreetingCallback callback = new GreetingCallback(this, first);
        task.listeners.add(new SuccessListenerEntry<>(TaskExecutors.MAIN_THREAD, callback));
        task.flushIfComplete();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until the renderer reaches status 3.
        if(cubeView==null) return;
        if(cubeView.renderer==null) return;
        if(cubeView.renderer.status!=3) return;

        // Undo runs only when no screen and no menu are visible, and never during cube phases 3
        // and 4.
        if((cubeView.renderer.activeScreen == null || !cubeView.renderer.activeScreen.visible)
                && cubeView.renderer.overlay != null && !cubeView.renderer.overlay.visible
                && cubeView.renderer.cube != null) {
            synchronized (cubeView.renderer.cube) {
                if (cubeView.renderer.cube.phase != 3 && cubeView.renderer.cube.phase != 4) {
                    //Rewind rotation
                    int index = cubeView.renderer.cube.history.getKeyCount()-1;
                    // With no keys, flag stays 0 and nothing is rewound. Only flag-1 keys are
                    // undone.
                    int flag = 0;
                    if(index >= 0 && index < cubeView.renderer.cube.history.keys.size()) flag = cubeView.renderer.cube.history.keys.get(index).flag;
                    // A flag-1 key is replayed in the opposite direction and then dropped from the
                    // history, with moveCount lowered by one. For example, a history of 5 keys
                    // ending in flag 1 rewinds the last move and keeps 4 keys.
                    if (flag == 1) {
                        // Replays the last move with its direction swapped (1 becomes 2, anything
                        // else becomes 1) to undo it.
                        cubeView.renderer.cube.startRotation(cubeView.renderer.cube.history.getLayer(index),
                                cubeView.renderer.cube.history.getAxis(index),
                                cubeView.renderer.cube.history.getDir(index) == 1 ? 2 : 1,
                                false);
                        ArrayList<Keyframe> keys = cubeView.renderer.cube.history.keys;
                        if(keys.get(keys.size()-1).flag == 1) {
                            cubeView.renderer.cube.history.moveCount--;
                        }
                        // The key removed is the last one in keys, which is the key rewound when
                        // getKeyCount() equals keys.size().
                        cubeView.renderer.cube.history.keys.remove(cubeView.renderer.cube.history.keys.size()-1);
                    }
                }
            }
        }

        // Get rid of the Menu
        if(cubeView.renderer.activeScreen == null || !cubeView.renderer.activeScreen.visible) {
            MainMenu menu = cubeView.renderer.overlay;
            // The menu closes only when handleBack returns true; the renderer then resumes and the
            // overlay fades out.
            if (menu != null && menu.visible && menu.handleBack()) {
                cubeView.renderer.onResume();
                cubeView.renderer.overlay.fadeOut();
            }
        }

        // Bring back the Menu if we are on some another menu
        GuiElement screen = cubeView.renderer.activeScreen;
        // A visible secondary screen is hidden and the main overlay is shown again in its place.
        if(screen != null && screen.visible) {
            screen.hide();
            cubeView.renderer.overlay.show();
        }
    }

    public void showToast(String message){
        LayoutInflater inflater = getLayoutInflater();

        // Inflates the custom toast layout; if its text view is missing, a standard text toast is
        // used instead. Both show short, at the bottom centre.
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout));

        TextView text = null;
        if(layout!=null) text = (TextView) layout.findViewById(R.id.toast_text);
        if(text!=null) text.setText(message);

        Toast toast = null;
        if (text!=null) {
            toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
        } else {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        toast.show();
    }

    public void showErrorMessage(){
        showToast(getResources().getString(R.string.error_message));
    }

    public final void startSignIn() {
        // Returns quietly when there is no helper; mode 0 throws a NullPointerException through
        // the throw null.
        if(signInHelper == null) return;
        Context context = signInHelper.context;
        int intentType = signInHelper.getSignInMode();
        if (intentType == 0) {
            throw null;
        }
        Intent intent;
        // Mode 4 launches the intent as built, mode 3 sets the APPAUTH sign-in action, and every
        // other mode sets the NO_IMPL action.
        switch (intentType) {
            case 4:
                intent = SignInIntents.create(context, signInHelper.options);
                break;
            case 3:
                SignInIntents.logger.d("getFallbackSignInIntent()");
                intent = SignInIntents.create(context, signInHelper.options);
                intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                break;
            default:
                SignInIntents.logger.d("getNoImplementationSignInIntent()");
                intent = SignInIntents.create(context, signInHelper.options);
                intent.setAction("com.google.android.gms.auth.NO_IMPL");
        }
        // The result returns to onActivityResult under request code 9001.
        startActivityForResult(intent, 9001);
    }
}
