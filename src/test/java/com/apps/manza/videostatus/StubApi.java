/*
 * Shared helpers for the Robolectric tests. base starts the stub server at most once per JVM and
 * returns the API base URL, and useApi stores that URL as the app's "appLink" preference.
 * forgetFileProviderRoots resets FileProvider's cached roots, get fetches a URL as text, and await
 * pumps the main looper until a condition holds. Tests call base first and derive file URLs from
 * it by swapping "/api/" for "/files/".
 */
package com.apps.manza.videostatus;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stub API server (one per JVM), the "appLink" setting, and waiting. */
final class StubApi {

    private StubApi() {
    }

    /** Starts the stub server once for the JVM (its port kept in a system property) and returns the API base URL. */
    static synchronized String base() throws Exception {
        // The system property doubles as the started flag, and synchronized keeps two callers from
        // starting two servers.
        String port = System.getProperty("stub.api.port");
        if (port == null) {
            StubServer server = new StubServer(Paths.get(System.getProperty("stub.data.dir", "stubs/server/data")));
            port = String.valueOf(server.listen(0));
            try {
                server.listenTls(443, Paths.get(System.getProperty("stub.tls.dir", "target/stub-tls"), "keystore.p12"), "changeit".toCharArray());
            } catch (BindException alreadyServed) {
                // the start command's server holds 443 already and serves the same data
            }
            System.setProperty("stub.api.port", port);
        }
        return "http://127.0.0.1:" + port + "/api/";
    }

    /** Stores the base URL as "appLink", as MainActivity does after reading remote config. */
    static void useApi(Context context, String base) {
        // commit writes synchronously, so the value is stored before the activity or service under
        // test reads it.
        context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("appLink", base).commit();
    }

    /** FileProvider keeps its roots in a static cache, which here outlives each test's storage folder. */
    static void forgetFileProviderRoots() throws Exception {
        // This reflection on the private field sCache breaks if the support library renames that
        // field.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            // Idling runs main-thread work posted by background tasks, so their callbacks land
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        // One last check after the deadline lets a condition that has just become true still pass.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
