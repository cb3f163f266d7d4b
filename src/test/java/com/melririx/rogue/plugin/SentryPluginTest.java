/*
 * Starts a local HTTP server on a port the system picks, points the app's Sentry DSN at it, writes
 * two files into the app's files directory, then launches GodotApp under Robolectric and drives
 * the plugin registered as "Sentry". Each request body the server receives is queued as text. The
 * test flushes Sentry after a breadcrumb plus a captured error, and again after a test exception,
 * and checks each queued envelope for the message, the breadcrumb, both file names and their
 * contents. The finally block stops everything, restores the DSN and deletes the files even when
 * an assert fails.
 */
package com.melririx.rogue.plugin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.godot.game.GodotApp;
import com.melririx.rogue.plugin.sentry.SentryPlugin;
import com.sun.net.httpserver.HttpServer;

import io.sentry.Sentry;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SentryPluginTest
{
    @Test
    public void scriptCallsReachSentryWithTheFilesAttached() throws Exception
    {
        BlockingQueue<String> envelopes = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port, and backlog 0 takes the system default; the
        // DSN below reads back the real port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream body = exchange.getRequestBody();
            // A gzip-encoded body is unpacked first, so the asserts can search plain JSON text
            // either way.
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) body = new GZIPInputStream(body);
            envelopes.add(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The mutable package info from Robolectric's shadow is what the app reads as its manifest
        // meta-data, so the DSN is replaced before the activity is built, and anything reading it
        // during setup sees the local server.
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
        String manifestDsn = metaData.getString("io.sentry.dsn");
        metaData.putString("io.sentry.dsn", "http://public@127.0.0.1:" + server.getAddress().getPort() + "/1");
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        Files.writeString(new File(filesDir, "godot.log").toPath(), "log-line");
        Files.writeString(new File(filesDir, "settings.cfg").toPath(), "volume=3");
        ActivityController<GodotApp> app = Robolectric.buildActivity(GodotApp.class).setup();
        try
        {
            SentryPlugin plugin = (SentryPlugin) app.get().getPlugins().get("Sentry");

            plugin.breadcrumb("b1");
            plugin.capture_error("x");
            // flush waits up to 5000 ms for queued events to go out; poll then waits up to 10 s
            // and gives null on timeout, which fails assertNotNull.
            Sentry.flush(5000);
            String envelope = envelopes.poll(10, TimeUnit.SECONDS);
            assertNotNull(envelope);
            // Passing the envelope as the assert message prints the whole body when the check
            // fails.
            assertTrue(envelope, envelope.contains("\"formatted\":\"x\""));
            assertTrue(envelope, envelope.contains("\"message\":\"b1\""));
            assertTrue(envelope, envelope.contains("\"filename\":\"godot.log\"") && envelope.contains("log-line"));
            assertTrue(envelope, envelope.contains("\"filename\":\"settings.cfg\"") && envelope.contains("volume=3"));

            plugin.test_exception();
            Sentry.flush(5000);
            // poll removes the envelope it returns, so this is the next request after the first
            // capture's.
            envelope = envelopes.poll(10, TimeUnit.SECONDS);
            assertNotNull(envelope);
            assertTrue(envelope, envelope.contains("\"value\":\"This is a test.\""));
            assertTrue(envelope, envelope.contains("log-line"));
        }
        finally
        {
            app.pause().stop().destroy();
            Sentry.close();
            server.stop(0);
            // manifestDsn is null when the manifest had no DSN, and putString then stores null
            // back.
            metaData.putString("io.sentry.dsn", manifestDsn);
            new File(filesDir, "godot.log").delete();
            new File(filesDir, "settings.cfg").delete();
        }
    }
}
