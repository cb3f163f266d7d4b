/*
 * Connects a Godot game to Google sign-in and Play Games, signs the player out, and asks for an
 * app rating, reporting connect results through the connect_success and connect_failed signals. A
 * connect first reuses a cached account that already has a server auth code, then tries a silent
 * sign-in, and opens the sign-in activity only when silent sign-in fails with INTERNAL_ERROR or
 * SIGN_IN_REQUIRED and UI is allowed; that activity's result returns through onMainActivityResult.
 * Each successful sign-in ends in OnSignedIn, which fetches the current player and races that task
 * against a Handler timer. A numbered request ID and a set of timed-out IDs keep a late player
 * result from emitting a second signal after the timer has already reported failure.
 */
package com.melririx.rogue.plugin.googleplaygames;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;

public class GooglePlayGames extends GodotPlugin {
    /**
     * Request code for the sign-in activity, matched in onMainActivityResult to route the result
     * back to OnSignInResult.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Passed as the first argument of both signals so the Godot side can tell which service
     * reported.
     */
    public static final String m_strService = "google_play_games";
    /**
     * Delays for the getCurrentPlayer timer in OnSignedIn: 5000 ms when no UI may be shown,
     * otherwise 10000 ms, or 60000 ms once any players task has completed.
     */
    public static final long m_nGetCurrentPlayerSilentTimeoutms = 5000;
    public static final long m_nGetCurrentPlayerTimeoutms = 10000;
    public static final long m_nGetCurrentPlayerTimeoutmsWhenTasksAreCompleting = 60000;

    private static final String TAG = GooglePlayGames.class.getSimpleName();
    /**
     * Built once in the constructor and used for silent sign-in, the sign-in intent and sign-out,
     * so all three share the same options.
     */
    GoogleSignInClient m_pGoogleSignInClient;

    /**
     * Set in OnSignedIn and possibly null, sent with connect_success, and reset to an empty string
     * on logout.
     */
    String m_sServerAuthCode;
    String m_sPlayerDisplayName;
    String m_sPlayerID;

    /**
     * Incremented by each OnSignedIn call, so the first request gets ID 1.
     */
    int m_nRequestID = 0;
    /**
     * Raw set of boxed Integer IDs: an ID is added when its timer fires before the players task
     * finishes, and removed when that task finally completes.
     */
    Set m_pTimedOutRequestIDs = null;
    /**
     * Set by any players task completion and never cleared in this class, so every later
     * interactive request gets the 60000 ms timeout.
     */
    boolean m_bGetPlayersClientTaskCompleted = false;
    /**
     * Created with no Looper argument, so it posts timeout runnables to the thread that built the
     * plugin.
     */
    private Handler m_pHandler = null;

    public GooglePlayGames(Godot pGodot) {
        super(pGodot);

        m_pHandler = new Handler();
        m_pTimedOutRequestIDs = new HashSet();

        GoogleSignInOptions s_pSignInOptions;
        // getResourceString throws IllegalArgumentException when no string resource of this name
        // exists, which fails the constructor; a defined but empty value falls to the default
        // games options.
        String sServerId = getResourceString("server_client_id");
        // If we have a server clinet Id then init with server auth
        if (sServerId != null && !sServerId.isEmpty()) {
            Log.d(TAG, "[GooglePlayGames] Server Id: " + sServerId);
            s_pSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestServerAuthCode(sServerId)
                    .build();
        } else {
            Log.d(TAG, "[GooglePlayGames] No Server Id");
            s_pSignInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        }
        m_pGoogleSignInClient = GoogleSignIn.getClient(getGodot().getContext(), s_pSignInOptions);
    }

    /**
     * Exposed to Godot; the app ID and service list are only logged, while okToShowUI decides
     * whether sign-in may fall back to the interactive activity.
     */
    public void BeginAuthServiceConnect(String strAppID, String strCommaSeparatedRequestedServices, boolean okToShowUI) {
        Log.d(TAG, String.format ("[BeginAuthServiceConnect] AppId: %s  Permissions: %s\n", strAppID, strCommaSeparatedRequestedServices));
        SignIn(okToShowUI);
    }

    /**
     * The argument is only logged; sign-out always goes through the shared client.
     */
    public void AuthServiceLogout(String strService) {
        Log.d(TAG, String.format ("[AuthServiceLogout] Token: %s\n", strService));

        OnCompleteListener<Void> pSignOutListener = new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> pTask) {
                Log.d(TAG, String.format ("[AuthServiceLogout] onComplete\n"));

                // onComplete runs whether sign-out succeeded or failed, so the cached identity is
                // cleared to empty strings in both cases.
                m_sPlayerID             = "";
                m_sPlayerDisplayName    = "";
                m_sServerAuthCode       = "";
            }
        };

        m_pGoogleSignInClient.signOut().addOnCompleteListener(getGodot().getActivity(), pSignOutListener);
    }

    /**
     * Each OnSignedIn call takes a fresh ID, which its listener and timer both capture to
     * recognise the same request.
     */
    int  GetNextRequestID() {
        m_nRequestID++;
        return m_nRequestID;
    }

    void AddTimedOutRequestID(int nRequestID ) {
        // The int is boxed to Integer here and in remove and contains, so entries match by value.
        m_pTimedOutRequestIDs.add(nRequestID);
    }

    void RemoveTimedOutRequestID(int nRequestID ) {
        m_pTimedOutRequestIDs.remove(nRequestID);
    }

    boolean IsRequestIDTimedOut(int nRequestID ) {
        return m_pTimedOutRequestIDs.contains(nRequestID);
    }

    public void SignIn(boolean okToShowUI) {
        Log.d(TAG, "[RogueGooglePlayGames.SignIn] bSlient="+okToShowUI);

        // Note: If the user did not have a google account associated with the phone then this will always return null
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(getGodot().getContext());
        // A cached account without a server auth code is treated as not signed in, so a silent
        // sign-in is run to get one; the reuse path passes false, giving the 5000 ms timeout.
        if (signedInAccount != null && signedInAccount.getServerAuthCode() != null) {
            Log.d(TAG, "[RogueGooglePlayGames.SignIn] Already Signed In");
            OnSignedIn(signedInAccount, false);
        } else {
            BeginSilentSignIn(okToShowUI);
        }
    }

    void BeginSilentSignIn(boolean bLaunchUI) {
        Log.d(TAG, "[RogueGooglePlayGames.BeginSilentSignIn] bLaunchUI="+bLaunchUI);

        // Try to sign in silently
        Task<GoogleSignInAccount> pTaskSilentSignIn = m_pGoogleSignInClient.silentSignIn();
        // Attached with the activity, so the callback runs on the main thread and is scoped to the
        // activity's lifecycle.
        OnCompleteListener<GoogleSignInAccount> onCompleteListener = task -> {
            if (task.isSuccessful()) {
                // The signed in account is stored in the result.
                GoogleSignInAccount pSignedInAccount = task.getResult();
                OnSignedIn(pSignedInAccount, bLaunchUI);
            } else {
                // Failed, if ApiException, get status code form there
                int nStatus = 0;
                Exception pException = task.getException();
                if (pException instanceof ApiException) {
                    nStatus = ((ApiException)pException).getStatusCode();
                }
                Log.e(TAG, "[RogueGooglePlayGames.BeginSilentSignIn.onComplete] FAILED, Status: " + nStatus, pException);

                // If INTERNAL_ERROR or SIGN_IN_REQUIRED, try to show sign in UI flow if enabled
                if ((nStatus == GoogleSignInStatusCodes.INTERNAL_ERROR || nStatus == GoogleSignInStatusCodes.SIGN_IN_REQUIRED) && bLaunchUI) {
                    Log.e(TAG, "[RogueGooglePlayGames.BeginSilentSignIn.onComplete] Launching UI for SIGN_IN_REQUIRED", pException);
                    BeginSignInUI();
                } else {
                    String sError = pException.getMessage();
                    OnSignInFailed(nStatus, sError, bLaunchUI);
                }
            }
        };
        pTaskSilentSignIn.addOnCompleteListener(getGodot().getActivity(), onCompleteListener);
    }

    void BeginSignInUI() {
        Log.d(TAG, "[RogueGooglePlayGames.BeginSignInUI] Starting SignIn Intent");

        Intent kIntentSignIn = m_pGoogleSignInClient.getSignInIntent();
        // The result arrives later in onMainActivityResult under RC_SIGN_IN.
        getGodot().getActivity().startActivityForResult(kIntentSignIn, RC_SIGN_IN);
    }

    /**
     * The request and result codes are ignored; success or failure is read only from the task
     * built from the returned intent.
     */
    void OnSignInResult(int request, int result, Intent data) {
        Log.d(TAG, "[RogueGooglePlayGames.OnSignInResult]");
        Task<GoogleSignInAccount> pSignInTask = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult with ApiException.class rethrows that exception when the task failed,
            // sending control to the catch block.
            GoogleSignInAccount pSignedInAccount = pSignInTask.getResult(ApiException.class);
            // Passing false means the player fetch after an interactive sign-in still uses the
            // 5000 ms timeout.
            OnSignedIn(pSignedInAccount, false);
        } catch (ApiException pApiException) {
            int nStatus = pApiException.getStatusCode();
            Log.e(TAG, "[RogueGooglePlayGames.OnSignInResult] FAILED, Status: " + nStatus, pApiException);

            String sError = pApiException.getMessage();
            OnSignInFailed(nStatus, sError, false);
        }
    }

    void OnSignedIn(GoogleSignInAccount pSignedInAccount, boolean bLaunchUI) {
        // Final so the listener and the timeout runnable below both capture the same ID.
        final int nRequestID = GetNextRequestID();
        Log.d(TAG, "[RogueGooglePlayGames.OnSignedIn] Launch UI: " + bLaunchUI);

        // Get and store the server auth code if requested
        m_sServerAuthCode = pSignedInAccount.getServerAuthCode();
        if (m_sServerAuthCode == null) {
            Log.d(TAG, "    ServerAuthCode: MISSING");
        }
        Log.d(TAG, "    ServerAuthCode: " + (m_sServerAuthCode != null ? "<redacted>" : "null"));

        OnCompleteListener<Player> pPlayersTaskCompleteListener = new OnCompleteListener<Player>() {
            @Override
            public void onComplete(@NonNull Task<Player> pTask) {
                Log.d(TAG, "[RogueGooglePlayGames.OnSignedIn.onComplete] Successful: " + pTask.isSuccessful());

                // Set before the timed-out check, so even an ignored late result lengthens later
                // timeouts.
                m_bGetPlayersClientTaskCompleted = true;

                // The timer already emitted connect_failed for this ID; removing it stops the set
                // from keeping finished requests.
                if (IsRequestIDTimedOut(nRequestID)) {
                    Log.d(TAG, "[RogueGooglePlayGames.OnSignedIn.onComplete] TIMED OUT - ignoring result\n");
                    RemoveTimedOutRequestID(nRequestID);
                    return;
                }

                if (pTask.isSuccessful()) {
                    Player pPlayer = pTask.getResult();
                    OnPlayerSignedIn(pPlayer);
                } else {
                    // Signed in but failed to get current player
                    int nStatus = 0;
                    Exception pException = pTask.getException();
                    if (pException instanceof ApiException) {
                        nStatus = ((ApiException)pException).getStatusCode();
                    }

                    Log.e(TAG, "[RogueGooglePlayGames.OnSignedIn.onComplete] FAILED, Status: " + nStatus, pException);
                    String sError = pException.getMessage();
                    OnSignInFailed(nStatus, sError, bLaunchUI);
                }
            }
        };

        // Get the player
        Log.d(TAG, "[RogueGooglePlayGames.OnSignedIn] Requesting Player");
        Task<Player> pTask = Games.getPlayersClient(getGodot().getContext(), pSignedInAccount).getCurrentPlayer();
        pTask.addOnCompleteListener(getGodot().getActivity(), pPlayersTaskCompleteListener);

        // Use a timer to report a failure if getCurrentPlayer doesn't complete in time.
        long nTimeoutms = m_bGetPlayersClientTaskCompleted ? m_nGetCurrentPlayerTimeoutmsWhenTasksAreCompleting : m_nGetCurrentPlayerTimeoutms;   // longer once a players task has completed
        if (!bLaunchUI) {
            nTimeoutms = m_nGetCurrentPlayerSilentTimeoutms;    // shorter when not launching UI
        }
        m_pHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the task finished first, its listener already handled the result and the
                // timer does nothing.
                if (!pTask.isComplete()) {
                    Log.d(TAG, "[RogueGooglePlayGames.OnSignedIn] getCurrentPlayer TIMEOUT");
                    AddTimedOutRequestID(nRequestID);
                    // TIMEOUT is passed as a status code and turned into its name by
                    // getStatusCodeString, the same as the other failures.
                    OnSignInFailed(GoogleSignInStatusCodes.TIMEOUT, "TIMEOUT", bLaunchUI);
                }
            }
        } , nTimeoutms);
    }

    void OnPlayerSignedIn(Player pPlayer) {
        m_sPlayerID = pPlayer.getPlayerId();
        m_sPlayerDisplayName = pPlayer.getDisplayName();

        Log.d(TAG, "[RogueGooglePlayGames.OnPlayerSignedIn]");
        Log.d(TAG, "    Id          : " + m_sPlayerID);
        Log.d(TAG, "    Display Name: " + m_sPlayerDisplayName);
        Log.d(TAG, "    Auth Code: " + (m_sServerAuthCode != null ? "<redacted>" : "null"));
        // The empty string fills the signal's second String slot; the auth code may be null.
        emitSignal("connect_success", m_strService, "", m_sPlayerID, m_sServerAuthCode);
    }

    void OnSignInFailed(int nStatus, String sError, boolean bLaunchUI) {
        // Only the status name reaches Godot; the numeric status and error message are only
        // logged.
        String sCodeString = GoogleSignInStatusCodes.getStatusCodeString(nStatus);
        Log.d(TAG, "[RogueGooglePlayGames.OnSignInFailed] Launch UI: " + bLaunchUI + ", Status: " + nStatus + " - " + sCodeString + ", sError: " + sError);
        emitSignal("connect_failed", m_strService, sCodeString);
    }

    private String getResourceString(String anID) {
        // getIdentifier returns 0 when the package has no string resource with this name.
        int resId = getGodot().getContext().getResources().getIdentifier(anID, "string", getGodot().getContext().getPackageName());
        if (resId == 0) {
            throw new IllegalArgumentException(String.format("The 'R.string.%s' value it's not defined in your project's resources file.", anID));
        } else {
            return getGodot().getContext().getString(resId);
        }
    }

    void OnResume() {
    }

    @Override
    public void onMainActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored by this plugin.
        if (requestCode == RC_SIGN_IN) {
            OnSignInResult(requestCode, resultCode, data);
        }
    }

    public boolean launchAppStore() {
        String pkgName = getGodot().getContext().getPackageName();
        // Returns true only when openURI reports 0 for the store URI built from this app's package
        // name.
        return getGodot().io.openURI("market://details?id=" + pkgName) == 0;
    }

    /**
     * auto true skips the in-app review and opens the store directly; the method always returns
     * true, and the outcome is only logged.
     */
    public boolean RateApp(boolean auto) {
        Log.d(TAG, "[RogueGooglePlayGames.RateApp]");

        if (auto) {
            launchAppStore();
        } else {
            ReviewManager manager = ReviewManagerFactory.create(getGodot().getActivity());
            Task<ReviewInfo> request = manager.requestReviewFlow();

            // A failed review request or any exception thrown here falls back to opening the store
            // page.
            request.addOnCompleteListener(task -> {
                try {
                    if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = manager.launchReviewFlow(getGodot().getActivity(), reviewInfo);
                        // This listener only logs once the review flow finishes.
                        flow.addOnCompleteListener(flowTask -> {
                            Log.d(TAG, "[RogueGooglePlayGames.RateApp] isSuccessful = true");
                        });
                    } else {
                        Log.d(TAG, "[RogueGooglePlayGames.RateApp] isSuccessful = false");
                        launchAppStore();
                    }
                } catch (Exception ex) {
                    Log.d(TAG, "[RogueGooglePlayGames.RateApp] Exception from openReview()", ex);
                    launchAppStore();
                }
            });
        }

        return true;
    }

    @NonNull
    @Override
    public String getPluginName() {
        return "GooglePlayGames";
    }

    @Nullable
    @Override
    public List<String> getPluginMethods() {
        // Only these public methods can be called from Godot, and the names must match exactly;
        // SignIn is reached only through BeginAuthServiceConnect.
        return Arrays.asList("BeginAuthServiceConnect", "AuthServiceLogout", "RateApp");
    }

    @Nullable
    @Override
    public Set<SignalInfo> getPluginSignals() {
        Set<SignalInfo> signals = new ArraySet<>();
        // The four String parameters match OnPlayerSignedIn's emitSignal call: service, empty
        // string, player ID and server auth code.
        signals.add(new SignalInfo("connect_success", String.class, String.class, String.class, String.class));
        signals.add(new SignalInfo("connect_failed", String.class, String.class));
        return signals;
    }
}
