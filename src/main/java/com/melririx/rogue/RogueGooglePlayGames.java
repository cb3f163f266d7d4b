/*
 * Wraps Google Play Games sign-in for the game activity. A silent sign-in is tried first and, when
 * UI is allowed, falls back to the sign-in screen for some failures. A signed-in account leads to
 * a current-player request, and its result or failure is reported through the activity's
 * OnAuthServiceConnectEvent. The player request races a Handler timer, and the request IDs plus
 * the set of timed-out IDs let a late result be dropped after a timeout has already reported
 * failure. Player ID, display name and server auth code are cached in fields, filled on success
 * and set to empty strings on sign-out.
 */
package com.melririx.rogue;

import android.content.Intent;
import android.os.Handler;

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

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play Games Wrapper
 */
public class RogueGooglePlayGames
{		
	//
	// Constructor
	// 
    
	public RogueGooglePlayGames()
    {
		// Handler() binds to the looper of the constructing thread, so the timeout runnables
		// posted by OnSignedIn run on that thread.
		m_pHandler = new Handler();
		// Raw set of boxed request IDs whose timeout fired before their player task completed.
		m_pTimedOutRequestIDs = new HashSet();
        
        // The server OAuth client id comes from the activity's string resources. When it is
        // present, the sign-in also asks for a server auth code, which OnSignedIn requires before
        // it requests the player.
        String sServerId = RogueActivity.activity.getString( RogueActivity.m_nR_string_GooglePlayServicesServerOAuthClientId );
        GoogleSignInOptions pGoogleSignInOptions;
        
        // A null or empty id falls back to the plain default games sign-in options, which do not
        // request a server auth code.
        if (sServerId != null && !sServerId.isEmpty())
        {
            RogueActivity.Log_d( "[RogueGooglePlayGames] Server Id: %s", sServerId );
            GoogleSignInOptions.Builder pBuilder = new GoogleSignInOptions.Builder( GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN );
            pBuilder.requestServerAuthCode( sServerId );
            pGoogleSignInOptions = pBuilder.build();
        }
        else
        {
            RogueActivity.Log_d( "[RogueGooglePlayGames] No Server Id" );
            pGoogleSignInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        }
        
		// The single client used for silent sign-in, the sign-in Intent and sign-out;
		// RogueActivity.activity must already exist when this constructor runs.
		m_pGoogleSignInClient = GoogleSignIn.getClient( RogueActivity.activity, pGoogleSignInOptions );
    }
     
    //
    // Constants
    //
    
    public static final String m_strService = "google_play_games";
    
    /**
     * Player-request timeouts: 10 s for a UI-allowed request before any player task has completed,
     * 60 s once one has, and 5 s whenever no UI may be launched, overriding both.
     */
    public static final long   m_nGetCurrentPlayerTimeoutms       = 10000;
    public static final long   m_nGetCurrentPlayerTimeoutmsWhenTasksAreCompleting = 60000;
    public static final long   m_nGetCurrentPlayerSilentTimeoutms = 5000;

    //
    // Members
    //
    
	int                             m_nRequestID                = 0;
    /**
     * Entries are added by the timeout runnable and removed when the late task for that ID finally
     * completes.
     */
    Set                             m_pTimedOutRequestIDs       = null;
    /**
     * Set by the first player-task completion and never reset, so from then on UI-allowed requests
     * use the 60 s timeout.
     */
    boolean                         m_bGetPlayersClientTaskCompleted = false;
    
	private Handler		            m_pHandler;
	
    /**
     * Filled by OnPlayer and reset to empty strings by SignOut.
     */
    String                          m_sPlayerID;
    String                          m_sPlayerDisplayName;
    /**
     * Taken from the account in OnSignedIn before the player request, then sent as auth_code by
     * OnPlayer.
     */
    String                          m_sServerAuthCode;
    
    GoogleSignInClient              m_pGoogleSignInClient;
 
    //
    // Internal functions
    //
    
    /* package */ void AddTimedOutRequestID( int nRequestID )
    {
        m_pTimedOutRequestIDs.add( nRequestID );
    }
		
	/* package */ void OnResume()
	{
	}
		
	/* package */ int GetNextRequestID()
	{
		// Pre-increment, so the first ID is 1 and each call gives this instance a new ID.
		return ++m_nRequestID;
	}
    
    /* package */ boolean IsRequestIDTimedOut( int nRequestID )
    {
        return m_pTimedOutRequestIDs.contains( nRequestID );
    }
    
    /* package */ void RemoveTimedOutRequestID( int nRequestID )
    {
        m_pTimedOutRequestIDs.remove( nRequestID );
    }

    
    /* package */ void OnSignInFailed( int statusCode, String sError, boolean bLaunchUI )
    {
        // The readable status string is both logged and passed to the activity as the failure
        // message.
        String sStatusMessage = GoogleSignInStatusCodes.getStatusCodeString( statusCode );
        RogueActivity.Log_d("[RogueGooglePlayGames.OnSignInFailed] Launch UI: %b, Status: %d - %s, sError: %s", bLaunchUI, statusCode, sStatusMessage, sError );
        
        // Failures before the Rogue side is initialized are only logged, never reported.
        if ( null != RogueActivity.activity && RogueActivity.activity.m_bRogueInitialized )
        {
            // Reports not-connected with empty strings for the IDs and null credentials.
            RogueActivity.activity.OnAuthServiceConnectEvent( false, sStatusMessage, m_strService, "", "", false, null );
        }
    }
	
	// Requests the current player for the signed-in account, failing the sign-in if it does not arrive in time.
	/* package */ void OnSignedIn( GoogleSignInAccount account, final boolean bLaunchUI )
	{
        // The listener and the timeout runnable both capture this ID, which ties them to this one
        // request.
        final int nRequestID = GetNextRequestID();
        
        RogueActivity.Log_d("[RogueGooglePlayGames.OnSignedIn] Launch UI: %b", bLaunchUI );
        
        m_sServerAuthCode = account.getServerAuthCode();
        
        // Without an auth code, no player is requested and the sign-in fails with the generic
        // ERROR status.
        if (m_sServerAuthCode == null)
        {
            RogueActivity.Log_d("    ServerAuthCode: MISSING" );
            OnSignInFailed( GoogleSignInStatusCodes.ERROR, "No Auth Code", bLaunchUI );
            return;
        }
        
        RogueActivity.Log_d("    ServerAuthCode: %s", m_sServerAuthCode );
        
		OnCompleteListener<Player> tcPlayer = new OnCompleteListener<Player>()
		{                
			@Override
			public void onComplete(Task<Player> task)
			{
                RogueActivity.Log_d("[RogueGooglePlayGames.OnSignedIn.onComplete] Successful: %b", task.isSuccessful() );
                
                // Set on every completion, timed out or not, so later UI-allowed requests get the
                // longer timeout.
                m_bGetPlayersClientTaskCompleted = true;
                
                // The timer already reported TIMEOUT for this request, so the result is discarded
                // to avoid a second connect event.
                if ( IsRequestIDTimedOut( nRequestID ) )
                {
                    // This request got a timeout first
                    
                    RogueActivity.Log_d("[RogueGooglePlayGames.OnSignedIn.onComplete] TIMED OUT - ignoring result\n" );
                    RemoveTimedOutRequestID( nRequestID );
                    return;
                }
                
                if (task.isSuccessful())
                {
                    Player pPlayer = task.getResult();
                    OnPlayer( pPlayer );
                }
                else
                {
                    Exception ex = task.getException();
                    // Failures that are not ApiException report status 0.
                    int nStatus = ex instanceof ApiException ? ((ApiException) ex).getStatusCode() : 0;
                    RogueActivity.Log_e( ex, "[RogueGooglePlayGames.OnSignedIn.onComplete] FAILED, Status: %d", nStatus );
                    
                    String sError = ex.getMessage();
                    OnSignInFailed( nStatus, sError, bLaunchUI );

                }
            }
        };

        // Now that we have the account object we can call getCurrentPlayer.
        // When getCurrentPlayer completes, we call OnPlayer.
        RogueActivity.Log_d("[RogueGooglePlayGames.OnSignedIn] Requesting Player" );
        Task<Player> playerTask = Games.getPlayersClient( RogueActivity.activity, account ).getCurrentPlayer();
        // Binding the listener to the activity runs it on the main thread and removes it when the
        // activity stops.
        playerTask.addOnCompleteListener( RogueActivity.activity, tcPlayer );

        // Example: a first UI-allowed request waits 10000 ms; after any player task has completed
        // it waits 60000 ms; with bLaunchUI false it waits 5000 ms either way.
        long timeoutms = m_bGetPlayersClientTaskCompleted ? m_nGetCurrentPlayerTimeoutmsWhenTasksAreCompleting : m_nGetCurrentPlayerTimeoutms;
            
        if ( !bLaunchUI )
        {
            timeoutms = m_nGetCurrentPlayerSilentTimeoutms;
        }
        
        m_pHandler.postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
            	// If the task finished first, the runnable does nothing. Otherwise the ID is
            	// marked before the failure is reported, so a later completion drops its result.
            	if (!playerTask.isComplete())
            	{
                    RogueActivity.Log_d("[RogueGooglePlayGames.OnSignedIn] getCurrentPlayer TIMEOUT" );
                    
                    AddTimedOutRequestID( nRequestID );
                    
                    OnSignInFailed( GoogleSignInStatusCodes.TIMEOUT, "TIMEOUT", bLaunchUI );
                }
            }
        }, timeoutms );
	}
	
	/* package */ void OnPlayer( Player player )
	{
        // Overwritten by each successful player request.
        m_sPlayerID = player.getPlayerId();
        m_sPlayerDisplayName = player.getDisplayName();

        RogueActivity.Log_d("[RogueGooglePlayGames.OnPlayer]" );
        RogueActivity.Log_d("    Id          : %s", m_sPlayerID );
        RogueActivity.Log_d("    Display Name: %s", m_sPlayerDisplayName );
        
        if ( null != RogueActivity.activity && RogueActivity.activity.m_bRogueInitialized )
        {
            JSONObject pCredentials;
            String sCredentials;
            
            try
            {
                pCredentials = new JSONObject();
                pCredentials.put("auth_code", m_sServerAuthCode );
                // Pretty-printed with an indent of 4; the JSON carries only the server auth code.
                sCredentials = pCredentials.toString( 4 );
            }
            catch (JSONException pException)
            {
                // A JSON failure returns without sending any connect event.
                RogueActivity.Log_e( pException, "[RogueGooglePlayGames.OnPlayer] Exception generating JSONObject" );
                return;
            }
            
            // Reports success with this service name, the player ID and the credentials JSON.
            RogueActivity.activity.OnAuthServiceConnectEvent( true, "", m_strService, "", m_sPlayerID, false, sCredentials );
        }
	}
	
	/* package */ void BeginSilentSignIn( final boolean bLaunchUI )
	{
        RogueActivity.Log_d( "[RogueGooglePlayGames.BeginSilentSignIn] bLaunchUI=%b", bLaunchUI );

        OnCompleteListener<GoogleSignInAccount> tcSignIn = new OnCompleteListener<GoogleSignInAccount>()
        {
            @Override
            public void onComplete( Task<GoogleSignInAccount> task )
            {
                if ( task.isSuccessful() )
                {
                    // GoogleSignIn is OK!
                    GoogleSignInAccount account = task.getResult();
                    // A successful silent sign-in goes straight to the player request with the
                    // caller's UI flag.
                    OnSignedIn( account, bLaunchUI );
                }
                else
                {
                    Exception ex = task.getException();
                    // Non-ApiException failures get status 0, which never triggers the UI
                    // fallback.
                    int statusCode = ex instanceof ApiException ? ((ApiException) ex).getStatusCode() : 0;
                    RogueActivity.Log_e(ex, "[RogueGooglePlayGames.BeginSilentSignIn.onComplete] FAILED, Status: %d", statusCode);
                    
                    // Status codes 4 and 8 fall back to the interactive sign-in UI
                    if ( ( ( statusCode == GoogleSignInStatusCodes.SIGN_IN_REQUIRED ) || ( statusCode == GoogleSignInStatusCodes.INTERNAL_ERROR ) ) &&
                         bLaunchUI )
                    {
                        RogueActivity.Log_e( ex, "[RogueGooglePlayGames.BeginSilentSignIn.onComplete] Launching UI for SIGN_IN_REQUIRED" );
                        // Only reached when UI is allowed; every other failure is reported as is.
                        BeginSignInUI();
                    }
                    else
                    {
                        String sError = ex.getMessage();
                        OnSignInFailed( statusCode, sError, bLaunchUI );
                    }
                }                    
            }
        };
        
        // The completion listener is activity-scoped, like the player listener.
        m_pGoogleSignInClient.silentSignIn().addOnCompleteListener( RogueActivity.activity, tcSignIn );
	}
    
	/* package */ void BeginSignInUI()
    {
        RogueActivity.Log_d("[RogueGooglePlayGames.BeginSignInUI] Starting SignIn Intent" );
        Intent signInIntent = m_pGoogleSignInClient.getSignInIntent();
        // 4000 is the request code the activity receives with the sign-in result.
        RogueActivity.activity.startActivityForResult( signInIntent, 4000 );
    }
	
	/* package */ void OnSignInResult( int requestCode, int resultCode, Intent data )
	{
        RogueActivity.Log_d("[RogueGooglePlayGames.OnSignInResult]" );

        try
        {
            // getResult(ApiException.class) rethrows a failed sign-in as ApiException, so both
            // outcomes are handled here.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent( data ).getResult( ApiException.class );
            // Passing false makes the player request use the 5 s silent timeout.
            OnSignedIn( account, false );
        }
        catch ( ApiException pException )
        {
            int statusCode = pException.getStatusCode();
            RogueActivity.Log_e( pException, "[RogueGooglePlayGames.OnSignInResult] FAILED, Status: %d", statusCode );
            
            String sError = pException.getMessage();
            OnSignInFailed( statusCode, sError, false );
        }
	}

    /* package */ void SignIn( boolean bSilent )
    {
        RogueActivity.Log_d( "[RogueGooglePlayGames.SignIn] bSlient=%b", bSilent );

		// Inverts the flag: a non-silent sign-in may fall back to the UI, while a silent one only
		// reports failure.
		BeginSilentSignIn( !bSilent );
    }
    
    /* package */ void SignOut()
    {
        OnCompleteListener<Void> tcSignOut = new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete( Task<Void> task )
            {
                // Runs when the sign-out task completes, whether or not it succeeded, and leaves
                // empty strings rather than null.
                m_sPlayerID = "";
                m_sPlayerDisplayName = "";
                m_sServerAuthCode = "";
            }
        };
        
        m_pGoogleSignInClient.signOut().addOnCompleteListener( RogueActivity.activity, tcSignOut );
    }
}
