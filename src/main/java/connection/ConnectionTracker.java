/*
 * Keeps one process-wide registry of service connections so that bindService and unbindService
 * calls can be paired. getInstance creates the shared tracker on first use, under a lock. bind
 * refuses a component whose package is marked stopped and binds UntrackedServiceConnection
 * instances directly. Every other connection is recorded in the concurrent map before binding.
 * unbind looks the connection up in that map, unbinds the stored entry and drops it, and unbinds
 * any other connection directly.
 */
package connection;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.RecentlyNonNull;

import common.Checks;
import common.UntrackedServiceConnection;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import wrappers.PackageLookup;

public class ConnectionTracker {
    /**
     * Monitor for creating the singleton; getInstance only takes it while instance is still null.
     */
    public static final Object lock = new Object();

    @Nullable
    public static volatile ConnectionTracker instance = null;

    @RecentlyNonNull
    public ConcurrentHashMap<ServiceConnection, ServiceConnection> connections = new ConcurrentHashMap<>();

    @RecentlyNonNull
    public static ConnectionTracker getInstance() {
        // Double-checked locking: the outer test skips the lock on every call after the first, and
        // the inner test stops two threads that both saw null from each creating a tracker.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        Checks.checkNotNull(instance);
        return instance;
    }

    @SuppressLint("UntrackedBindService")
    public void unbind(@RecentlyNonNull Context context, @RecentlyNonNull ServiceConnection serviceConnection) {
        // Untracked connections, and connections never registered here or already removed, take
        // the else branch and are unbound directly.
        if (!(serviceConnection instanceof UntrackedServiceConnection) && this.connections.containsKey(serviceConnection)) {
            try {
                ServiceConnection trackedConnection = this.connections.get(serviceConnection);
                try {
                    // Exceptions from unbinding are swallowed, so unbinding a connection the
                    // system no longer knows about stays silent.
                    context.unbindService(trackedConnection);
                } catch (IllegalArgumentException e) {
                } catch (IllegalStateException e) {
                } catch (NoSuchElementException e) {
                }
            } finally {
                // Removal sits in finally, so the entry goes away even if unbindService throws
                // something not caught above.
                this.connections.remove(serviceConnection);
            }
        } else {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
            } catch (IllegalStateException e) {
            } catch (NoSuchElementException e) {
            }
        }
    }

    @SuppressLint({"UntrackedBindService"})
    public final boolean bind(Context context, String name, Intent intent, ServiceConnection serviceConnection, int flags, boolean flag) {
        // Only explicit intents get the stopped-package check; an intent with no component goes
        // straight to binding.
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            boolean stopped = false;
            try {
                // A package with FLAG_STOPPED set makes bind return false without any bind
                // attempt.
                if ((PackageLookup.forContext(context).getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    stopped = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            // A NameNotFoundException leaves stopped false, so an unknown package still gets a
            // bind attempt.
            if (stopped) {
                Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                return false;
            }
        }
        if (serviceConnection instanceof UntrackedServiceConnection) {
            return context.bindService(intent, serviceConnection, flags);
        }
        // Registration happens before the bind call. A fresh insert returns null and
        // re-registering the same object returns that object, so the warning fires only when an
        // equal but different connection object is already stored.
        ServiceConnection existing = this.connections.putIfAbsent(serviceConnection, serviceConnection);
        if (existing != null && serviceConnection != existing) {
            Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, name, intent.getAction()));
        }
        // On a false return or an exception the entry is removed, so a failed bind leaves nothing
        // behind; remove(key, value) leaves an unequal mapped value untouched.
        boolean bound = false;
        try {
            bound = context.bindService(intent, serviceConnection, flags);
            if (!bound) {
                this.connections.remove(serviceConnection, serviceConnection);
            }
        } finally {
            if (!bound) {
                this.connections.remove(serviceConnection, serviceConnection);
            }
        }
        return bound;
    }
}
