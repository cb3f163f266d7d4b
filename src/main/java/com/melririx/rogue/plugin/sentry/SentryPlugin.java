/*
 * Starts the Sentry Android SDK when the plugin is built, with the DSN read from the manifest
 * meta-data key io.sentry.dsn. A beforeSend hook attaches a fixed set of log and settings files
 * from the app's files directory to each outgoing event. Godot can then add breadcrumbs, send
 * error messages or raise a test exception. If the package lookup throws, the failure is only
 * logged and this constructor does not start Sentry.
 */
package com.melririx.rogue.plugin.sentry;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import io.sentry.Attachment;
import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;

public class SentryPlugin extends GodotPlugin {
    private static final String TAG = SentryPlugin.class.getSimpleName();

    public SentryPlugin(Godot godot) {
        super(godot);
        Log.d(TAG, "SentryPlugin");

        // Resolved once here and captured by the beforeSend lambda, so every event uses the same
        // directory.
        final String localDataDir = godot.getActivity().getFilesDir().getAbsolutePath();

        try {
            final Activity activity = godot.getActivity();
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            final String dsn = applicationInfo.metaData.getString("io.sentry.dsn");

            SentryAndroid.init(activity.getApplicationContext(), options -> {
                options.setDsn(dsn);
                // Runs for each event before sending; the files are attached by path on every
                // event, and the event is returned unchanged so it is still sent.
                options.setBeforeSend((sentryEvent, hint) -> {
                    // Attach log and settings files
                    hint.addAttachment(new Attachment(localDataDir + "/godot.log"));
                    hint.addAttachment(new Attachment(localDataDir + "/logfile.txt"));
                    hint.addAttachment(new Attachment(localDataDir + "/SysLog.txt"));
                    hint.addAttachment(new Attachment(localDataDir + "/settings.cfg"));
                    hint.addAttachment(new Attachment(localDataDir + "/GlobalOptions.dna"));
                    hint.addAttachment(new Attachment(localDataDir + "/GameLogs/Lobby.txt"));
                    hint.addAttachment(new Attachment(localDataDir + "/GameLogs/SinglePlayer.txt"));

                    return sentryEvent;
                });
            });

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
    }

    /**
     * Breadcrumbs are not sent alone; Sentry attaches them to later events as context.
     */
    public void breadcrumb(String message) {
        Log.d(TAG, "[breadcrumb] messsage: " + message);
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setMessage(message);
        Sentry.addBreadcrumb(breadcrumb);
    }

    public void capture_error(String error) {
        Log.d(TAG, "[capture_error] error: " + error);
        Sentry.captureMessage(error);
    }

    /**
     * The exception is thrown and caught so it carries a real stack trace before it goes to
     * captureException.
     */
    public void test_exception() {
        Log.d(TAG, "[test_exception]");
        try {
            throw new Exception("This is a test.");
        } catch (Exception e) {
            Sentry.captureException(e);
        }
    }

    @NonNull
    @Override
    public List<String> getPluginMethods() {
        return Arrays.asList(
                "breadcrumb",
                "capture_error",
                "test_exception"
        );
    }

    @NonNull
    @Override
    public Set<SignalInfo> getPluginSignals() {
        // This plugin emits no signals, so the set stays empty.
        Set<SignalInfo> sentrySignals = new ArraySet<>();
        return sentrySignals;
    }

    @NonNull
    @Override
    public String getPluginName() {
        return "Sentry";
    }
}
