/*
 * Drives the Facebook plugin through the login and share screens it starts. Each test calls a
 * plugin method, then plays the user's part by finishing the started activity with a result code,
 * runs the main looper, and reads the plugin's newest signal from the "godot" log. A successful
 * connect also needs a device account of the login manager's account type; with a session open but
 * no such account, an OK result still fails and the session ends. The current access token is
 * cleared before every launch.
 */
package com.melririx.rogue.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.godot.game.GodotApp;
import com.melririx.rogue.plugin.facebook.Facebook;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest
{
    ActivityController<GodotApp> app;
    Facebook plugin;
    ShadowActivity screen;

    @Before
    public void setUp()
    {
        // Cleared before the activity is built, so the plugin never starts with a session left
        // over from an earlier test.
        AccessToken.setCurrentAccessToken(null);
        app = Robolectric.buildActivity(GodotApp.class).setup();
        plugin = (Facebook) app.get().getPlugins().get("Facebook");
        screen = shadowOf(app.get());
    }

    @After
    public void tearDown()
    {
        app.pause().stop().destroy();
    }

    void addAccount()
    {
        // The account name "fay" is what the success signal later reports in its user field.
        shadowOf(AccountManager.get(app.get())).addAccount(new Account("fay", LoginManager.ACCOUNT_TYPE));
    }

    /** Ends the login screen with resultCode as the user would; returns the plugin's last signal. */
    String login(int resultCode)
    {
        // Consumes the pending start-for-result and requires it to be the login request, so if a
        // share or other screen was started instead, the test fails here.
        ShadowActivity.IntentForResult started = screen.getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, started.requestCode);
        screen.receiveResult(started.intent, resultCode, null);
        // The activity result is handled through the main looper, so idling runs the plugin's
        // callback before the log is read.
        shadowOf(getMainLooper()).idle();
        // Signals are logged under the godot tag with the plugin name as prefix. Taking the last
        // one skips any signals emitted earlier in the same test.
        List<String> signals = ShadowLog.getLogsForTag("godot").stream().map(log -> log.msg).filter(msg -> msg.startsWith("Facebook.")).collect(Collectors.toList());
        return signals.get(signals.size() - 1);
    }

    @Test
    public void connectLogsInWithTheListedPermissions()
    {
        addAccount();
        // The permission string is split on commas and trimmed, and empty entries are dropped:
        // "email , public_profile,," becomes email and public_profile.
        plugin.BeginAuthServiceConnect("facebook", "email , public_profile,,", false);
        assertEquals(Arrays.asList("email", "public_profile"), screen.peekNextStartedActivityForResult().intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        String signal = login(Activity.RESULT_OK);
        // The success signal carries the service, the new token, the account name and an empty
        // last field.
        assertEquals("Facebook.connect_success(facebook, " + AccessToken.getCurrentAccessToken().getToken() + ", fay, )", signal);
    }

    @Test
    public void cancelAndErrorFailTheConnectAndAnAuthorizationErrorLogsOut()
    {
        // Opens a session from a stored token and user id without showing any screen, as the check
        // on the current token shows.
        plugin.OpenAuthServiceSession("EAAold", "u1");
        AccessToken token = AccessToken.getCurrentAccessToken();
        assertEquals("EAAold u1", token.getToken() + " " + token.getUserId());

        plugin.BeginAuthServiceConnect("facebook", "email", false);
        assertEquals("Facebook.connect_failed(facebook, Login cancelled.)", login(Activity.RESULT_CANCELED));
        plugin.BeginAuthServiceConnect("facebook", "email", false);
        // A session is open but no account was added, so an OK result fails the connect. The null
        // token afterwards shows that the plugin also logged out.
        assertEquals("Facebook.connect_failed(facebook, No Facebook account on this device.)", login(Activity.RESULT_OK));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void permissionRequestUpdatesTheSessionThenConnectAndLogoutAsUsual()
    {
        addAccount();
        // Requesting permissions goes through the same login screen but signals session_updated
        // instead of connect_success.
        plugin.AuthServiceRequestPermissions("user_friends");
        assertEquals("Facebook.session_updated(facebook)", login(Activity.RESULT_OK));
        plugin.BeginAuthServiceConnect("facebook", "email", false);
        // Only the signal name, the text before the first parenthesis, is compared, because the
        // token changes on each run.
        assertEquals("Facebook.connect_success", login(Activity.RESULT_OK).split("\\(")[0]);

        plugin.AuthServiceLogout("");
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void shareShowsTheDialogForALinkAndOnlyLogsMalformedJson()
    {
        // Even without a session, a link share starts the share dialog, with the URL in the
        // content URL extra.
        plugin.AuthServiceShare("{\"link\": \"https://example.com/first\"}", "", "");
        assertEquals("https://example.com/first", screen.getNextStartedActivityForResult().intent.getStringExtra(ShareDialog.EXTRA_CONTENT_URL));

        plugin.OpenAuthServiceSession("EAAtok", "u2");
        plugin.AuthServiceShare("{\"link\": \"https://example.com/hand\"}", "", "");
        ShadowActivity.IntentForResult dialog = screen.getNextStartedActivityForResult();
        assertEquals(ShareDialog.SHARE_REQUEST_CODE, dialog.requestCode);
        assertEquals("https://example.com/hand", dialog.intent.getStringExtra(ShareDialog.EXTRA_CONTENT_URL));

        // Truncated JSON starts no activity; the plugin only logs the error.
        plugin.AuthServiceShare("{\"link\": ", "", "");
        assertNull(screen.getNextStartedActivityForResult());
    }

    @Test
    public void tvLogsInWithTheDeviceCode()
    {
        // Declaring the television feature switches connect to device-code login.
        shadowOf(app.get().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEVISION, true);
        addAccount();
        plugin.BeginAuthServiceConnect("facebook", "email", false);
        // Peeking leaves the request pending, so login() can still consume it.
        assertEquals("DEVICE_AUTH", screen.peekNextStartedActivityForResult().intent.getStringExtra(LoginManager.EXTRA_LOGIN_BEHAVIOR));
        assertEquals("Facebook.connect_success", login(Activity.RESULT_OK).split("\\(")[0]);
    }
}
