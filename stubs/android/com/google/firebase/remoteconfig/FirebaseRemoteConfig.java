/*
 * Stand-in for Firebase Remote Config (not served). A fetch reads the JVM system properties
 * "firebase.remoteconfig.<key>" on a background thread, as the real one reads the server; the
 * fetched values become visible to getString only after activateFetched(), as in the real SDK.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
    private static final String PREFIX = "firebase.remoteconfig.";
    private static FirebaseRemoteConfig instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Map<String, String> fetched = new HashMap<>();
    private Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.call(executor, new Callable<Void>() {
            @Override
            public Void call() {
                Map<String, String> values = new HashMap<>();
                for (String name : System.getProperties().stringPropertyNames()) {
                    if (name.startsWith(PREFIX)) values.put(name.substring(PREFIX.length()), System.getProperty(name));
                }
                synchronized (FirebaseRemoteConfig.this) {
                    fetched = values;
                }
                return null;
            }
        });
    }

    public synchronized boolean activateFetched() {
        boolean changed = !fetched.equals(active);
        active = new HashMap<>(fetched);
        return changed;
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
