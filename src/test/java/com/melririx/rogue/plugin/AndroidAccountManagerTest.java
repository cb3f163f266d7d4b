/*
 * Checks the AndroidAccountManager plugin against the device's AccountManager. Each test launches
 * the game activity, takes the plugin from its plugin map, and compares what the plugin writes and
 * reads with what AccountManager holds. Setting user data for a name creates one account of the
 * plugin's account type, or reuses it if it already exists. Reads return null for a missing key,
 * for an unknown name, and for an account with the same name but another type.
 */
package com.melririx.rogue.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.godot.game.GodotApp;
import com.melririx.rogue.plugin.androidaccountmanager.AndroidAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AndroidAccountManagerTest
{
    /**
     * Account equality compares name and type, so these constants can be matched against the
     * accounts AccountManager returns.
     */
    private static final Account P1 = new Account("p1", "hardwoodgames.com");
    private static final Account OTHER = new Account("p2", "com.google");

    private ActivityController<GodotApp> app;
    private AndroidAccountManager plugin;
    private AccountManager accounts;

    @Before
    public void launch()
    {
        app = Robolectric.buildActivity(GodotApp.class).setup();
        plugin = (AndroidAccountManager) app.get().getPlugins().get("AndroidAccountManager");
        accounts = AccountManager.get(app.get());
    }

    @After
    public void close()
    {
        // Removes both accounts the tests may create before the activity is torn down through
        // pause, stop and destroy, in lifecycle order.
        accounts.removeAccountExplicitly(P1);
        accounts.removeAccountExplicitly(OTHER);
        app.pause().stop().destroy();
    }

    @Test
    public void setCreatesTheAccountAndGetReadsTheValueBack()
    {
        assertTrue(plugin.setAccountUserData("p1", "k", "v"));

        // Exactly one account of the plugin's type exists after the first set, and it carries the
        // given name.
        assertArrayEquals(new Account[] {P1}, accounts.getAccountsByType("hardwoodgames.com"));
        assertEquals("v", plugin.getAccountUserData("p1", "k"));
    }

    @Test
    public void anExistingAccountIsReusedAndUnknownOnesGiveNull()
    {
        plugin.setAccountUserData("p1", "k", "v");
        assertTrue(plugin.setAccountUserData("p1", "k2", "w"));
        // A second set on the same name adds keys to the existing account rather than creating
        // another one.
        assertEquals(1, accounts.getAccountsByType("hardwoodgames.com").length);
        assertEquals("v", plugin.getAccountUserData("p1", "k"));
        assertEquals("w", plugin.getAccountUserData("p1", "k2"));

        assertNull(plugin.getAccountUserData("p1", "none"));
        assertNull(plugin.getAccountUserData("p3", "k"));
        // OTHER has the name p2 but a different type, so the plugin must return null even though a
        // value for k is stored on it.
        accounts.addAccountExplicitly(OTHER, null, null);
        accounts.setUserData(OTHER, "k", "g");
        assertNull(plugin.getAccountUserData("p2", "k"));
    }
}
