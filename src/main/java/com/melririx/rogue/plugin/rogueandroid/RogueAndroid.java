/*
 * Godot plugin offering Android device queries, a share sheet and virtual-keyboard tracking.
 * onMainCreate hooks a global layout listener on the Godot view; on each layout pass it works out
 * the keyboard height from the display size and the visible frame, stores it for
 * getVirtualKeyboardHeight and emits keyboard_shown or keyboard_hidden. The other exposed methods
 * read Build, ActivityManager or PackageManager on each call and keep no state.
 */
package com.melririx.rogue.plugin.rogueandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;

public class RogueAndroid extends GodotPlugin {

	private static final String TAG = "RogueAndroid";

	/**
	 * Last keyboard height in pixels, including the stored offset; 0 while no keyboard is
	 * detected.
	 */
	int mVirtualKeyboardHeight;
	/**
	 * Last non-positive height seen; its absolute value is added to later positive heights.
	 * Example: with no keyboard the frame bottom is 48 below the display height, giving -48; a
	 * later raw height of 600 is stored as 648.
	 */
	int mVirtualKeyboardHeightError;
	/**
	 * Stays false until the first keyboard_shown, which keeps keyboard_hidden from firing on
	 * layout passes before any keyboard appeared.
	 */
	boolean mKeyboardShownOnce = false;
	boolean mHideSplash = false;

	public RogueAndroid(Godot godot) {
		super(godot);
	}

	@Override
	public View onMainCreate(Activity activity) {

		final View contentView = getGodot().mView;
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
			//calculate the bounds of the virtual keyboard
			Point size = new Point();
			getGodot().getActivity().getWindowManager().getDefaultDisplay().getSize(size);
			Rect bounds = new Rect();
			getGodot().mView.getWindowVisibleDisplayFrame(bounds);

			//check if the keyboard is showing
			int virtualKeyboardHeight = size.y - bounds.bottom;

			//remember a non-positive offset so it can be added back once the keyboard shows
			if (virtualKeyboardHeight <= 0) {
				mVirtualKeyboardHeightError = virtualKeyboardHeight;
				virtualKeyboardHeight = 0;
				mVirtualKeyboardHeight = 0;
			}

			//guard against us detecting screen re-sizing for the amazon fire tv
			if (!Build.MANUFACTURER.equals("Amazon") || !isTV() || (virtualKeyboardHeight <= (size.y * .75))) {

				// Signals fire on every matching layout pass, not only when the state changes, so
				// keyboard_shown or keyboard_hidden can repeat.
				if (virtualKeyboardHeight > 0) {
					//the keyboard is showing
					virtualKeyboardHeight = virtualKeyboardHeight + Math.abs(mVirtualKeyboardHeightError);
					mVirtualKeyboardHeight = virtualKeyboardHeight;
					mKeyboardShownOnce = true;
					emitSignal("keyboard_shown");
				} else {
					//guard against firing on the first resize, keyboard will always be shown first
					if (mKeyboardShownOnce == true) {
						emitSignal("keyboard_hidden");
					}
				}
			}
		});

		// Returning null means this plugin adds no view of its own.
		return null;
	}

	public void deleteSplash() {
		mHideSplash = true;
	}

	public int getVirtualKeyboardHeight() {
		return mVirtualKeyboardHeight;
	}

	/**
	 * messageType must equal "EMail" exactly to use the mail type; any other value sends plain
	 * text. An empty `to` leaves out the recipient. Always returns true once the chooser is
	 * started.
	 */
	public boolean shareMessage(String messageSubject, String messageBody, String chooserTitle, String to, String messageType) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		if (messageType.equals("EMail"))
			sendIntent.setType("message/rfc822");
		else
			sendIntent.setType("text/plain");

		if (!to.isEmpty())
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});

		sendIntent.putExtra(Intent.EXTRA_SUBJECT, messageSubject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, messageBody);

		Intent shareIntent = Intent.createChooser(sendIntent, chooserTitle);
		getGodot().getContext().startActivity(shareIntent);
		return true;
	}

	public String getAppDataDir() {
		return getGodot().getActivity().getApplicationInfo().dataDir;
	}

	public String getModel() {
		return String.format("Manu: %s  Product: %s  Model: %s  Brand: %s  Device: %s  Display: %s  Hardware: %s",
			Build.MANUFACTURER,
			Build.PRODUCT,
			Build.MODEL,
			Build.BRAND,
			Build.DEVICE,
			Build.DISPLAY,
			Build.HARDWARE
			);
	}

	public String getOsName() {
		return String.format("Android %s api: %d", Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
	}

	public String getAvailableMemory() {
		final Activity activity = getGodot().getActivity();
		final ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		// Available memory in bytes, as a decimal string.
		return String.format("%d", info.availMem);
	}
	public String getTotalMemory() {
		final Activity activity = getGodot().getActivity();
		final ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		// The readable sizes only go to the log; the returned value is the raw byte count.
		Log.d(TAG, String.format("MemoryInfo: Available: %s, Is Low: %b, Threshold: %s, Total: %s",
				Formatter.formatFileSize(activity, info.availMem),
				info.lowMemory,
				Formatter.formatFileSize(activity, info.threshold),
				Formatter.formatFileSize(activity, info.totalMem)
		));
		return String.format("%d", info.totalMem);
	}

	public boolean isTV() {
		// A device with the leanback feature is treated as a TV here and in the keyboard check.
		return getGodot().getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
	}

	public boolean haveExternalWebBrowser() {
		return !isTV();
	}


	@NonNull
	@Override
	public List<String> getPluginMethods() {
		return Arrays.asList(
				"deleteSplash",
				"getAppDataDir",
				"getAvailableMemory",
				"getTotalMemory",
				"getModel",
				"getVirtualKeyboardHeight",
				"getOsName",
				"shareMessage",
				"isTV",
				"haveExternalWebBrowser"
		);
	}

	@NonNull
	@Override
	public Set<SignalInfo> getPluginSignals() {
		Set<SignalInfo> signals = new ArraySet<>();

		signals.add(new SignalInfo("keyboard_shown"));
		signals.add(new SignalInfo("keyboard_hidden"));

		return signals;
	}

	@NonNull
	@Override
	public String getPluginName() {
		return "RogueAndroid";
	}
}
