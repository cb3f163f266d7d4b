/*
 * Stores and reads string key/value pairs on Android accounts of one fixed account type, and
 * exposes both operations to Godot scripts through the two methods listed in getPluginMethods.
 * Each call fetches the system AccountManager from the Godot context and finds the account by
 * exact name. Each call also catches any Throwable, so a failure comes back as null or false
 * rather than as an exception. setAccountUserData creates the named account when it is missing, so
 * getAccountUserData only finds data after a successful set for that name and key. The plugin
 * declares no signals.
 */
package com.melririx.rogue.plugin.androidaccountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.util.Log;

import androidx.collection.ArraySet;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;

public class AndroidAccountManager extends GodotPlugin {
    private static final String TAG = AndroidAccountManager.class.getSimpleName();
    
	public AndroidAccountManager(Godot godot) {
        super(godot);
    }
    
    /**
     * Returns the value for sKey from the first account with a matching name whose value is not
     * null. If the name matches but the key is unset, the loop keeps looking. The method returns
     * null when no value is found, when the manager is missing, or when an exception is caught.
     */
    public String getAccountUserData(String sAccountName, String sKey) {
        Log.d(TAG, "[getAccountUserData] Account Name: " + sAccountName + "  Key: " + sKey);
        AccountManager mgr = (AccountManager)getGodot().getContext().getSystemService(Activity.ACCOUNT_SERVICE);
        if (mgr == null) {
            Log.d(TAG, "[getAccountUserData] Failed to get AccountManager");
            return null;
        }

        try {
        	Account[] accounts = mgr.getAccountsByType("hardwoodgames.com");
            for (Account account : accounts) {
                if (account.name.equals(sAccountName)) {
                    String result = mgr.getUserData(account, sKey);
                    if (null != result) {
                        Log.d(TAG, "[getAccountUserData] Successfull getUserData   Account Name: " + account.name + "  Key: " + sKey + "  UserData:" + result);
                        return result;
                    }
                }
            }

        } catch (Throwable th) {
        	Log.e(TAG, "[getAccountUserData] Exception", th);
        }
        
        Log.d(TAG, "[getAccountUserData] Failed to find account and user data   Account Name: " + sAccountName + "  Key: " + sKey);
        return null;
    }

    /**
     * Returns true once setUserData has been reached, and false when the manager is missing,
     * account creation fails or anything throws. When several accounts share the name, the loop
     * keeps the last one it sees.
     */
    public boolean setAccountUserData(String sAccountName, String sKey, String sValue) {
        Log.d(TAG, "[setAccountUserData] Account Name: " + sAccountName + "  Key: " + sKey + "  UserData:" + sValue);
        AccountManager mgr = (AccountManager)getGodot().getContext().getSystemService(Activity.ACCOUNT_SERVICE);
        if (mgr == null) {
            Log.d(TAG, "[setAccountUserData] Failed to get AccountManager");
            return false;
        }

        try {
            Account findAccount = null;
            Account[] accounts = mgr.getAccountsByType("hardwoodgames.com");
            for (Account account : accounts) {
                if (account.name.equals(sAccountName)) {
                    findAccount = account;
                }
            }

            if (findAccount == null) {
                Account newAccount = new Account(sAccountName, "hardwoodgames.com");
                // The account is added with no password and no extras, and its user data is then
                // written by the setUserData call below.
                if (mgr.addAccountExplicitly(newAccount, null, null)) {
                    Log.d(TAG, "[setAccountUserData] Created Account Name: " + sAccountName);
                    findAccount = newAccount;
                    
                } else {
                    Log.d(TAG, "[setAccountUserData] addAccountExplicitly failed  Account Name: " + sAccountName);
                    return false;
                }
            }

            if (findAccount != null) {
                mgr.setUserData(findAccount, sKey, sValue);
            }

        } catch (Throwable th) {
            Log.e(TAG, "[setAccountUserData] Exception", th);
            return false;
        }

        return true;
    }

    @Override
	public List<String> getPluginMethods() {
        return Arrays.asList("getAccountUserData", "setAccountUserData");
    }

	@Override
    public Set<SignalInfo> getPluginSignals() {
        Set<SignalInfo> signals = new ArraySet<>();
        return signals;
    }

	@Override
	public String getPluginName() {
		return AndroidAccountManager.class.getSimpleName();
	}
}
