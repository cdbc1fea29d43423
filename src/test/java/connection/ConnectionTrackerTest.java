/*
 * Tests ConnectionTracker's bind and unbind against Robolectric's shadow application, which
 * records bound and unbound connections and can be set to fail. A tracked connection must be in
 * the tracker's connections map exactly while it is bound. Untracked connections and refused binds
 * must never enter the map.
 */
package connection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import common.UntrackedServiceConnection;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTrackerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowContext = shadowOf(context);
    private final ConnectionTracker tracker = ConnectionTracker.getInstance();

    /**
     * The callbacks do nothing; only the instance's identity matters, since it is both the map key
     * and what the shadow records.
     */
    private static class Connection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Builds an explicit intent whose class name is the package name plus ".Service", so each test
     * can pick the target package.
     */
    private static Intent service(String packageName) {
        return new Intent().setComponent(new ComponentName(packageName, packageName + ".Service"));
    }

    @Test
    public void boundConnectionIsTrackedAndDroppedOnUnbindEvenWhenUnbindingThrows() {
        assertSame(tracker, ConnectionTracker.getInstance());
        ServiceConnection connection = new Connection();
        // Binding a plain connection succeeds and records it; unbinding removes it from the map
        // and passes it on to the context.
        assertTrue(tracker.bind(context, "test", service(context.getPackageName()), connection, Context.BIND_AUTO_CREATE, false));
        assertTrue(tracker.connections.containsKey(connection));
        tracker.unbind(context, connection);
        assertFalse(tracker.connections.containsKey(connection));
        assertTrue(shadowContext.getUnboundServiceConnections().contains(connection));

        ServiceConnection throwing = new Connection();
        tracker.bind(context, "test", service(context.getPackageName()), throwing, Context.BIND_AUTO_CREATE, false);
        // From here on, unbindService throws IllegalArgumentException. unbind must still drop the
        // entry and keep the exception inside, or this test fails.
        shadowContext.setUnbindServiceShouldThrowIllegalArgument(true);
        tracker.unbind(context, throwing);
        assertFalse(tracker.connections.containsKey(throwing));
    }

    @Test
    public void untrackedConnectionPassesStraightThrough() {
        ServiceConnection connection = new UntrackedServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // An UntrackedServiceConnection is bound and unbound on the context directly but never
        // enters the map.
        assertTrue(tracker.bind(context, "test", service(context.getPackageName()), connection, Context.BIND_AUTO_CREATE, false));
        assertFalse(tracker.connections.containsKey(connection));
        assertTrue(shadowContext.getBoundServiceConnections().contains(connection));
        tracker.unbind(context, connection);
        assertTrue(shadowContext.getUnboundServiceConnections().contains(connection));
    }

    @Test
    public void stoppedPackageAndFailedBindLeaveNothingTracked() {
        PackageInfo stopped = new PackageInfo();
        stopped.packageName = "org.example.stopped";
        stopped.applicationInfo = new ApplicationInfo();
        stopped.applicationInfo.packageName = stopped.packageName;
        // A package flagged as stopped is refused before any bind reaches the context, so bind
        // returns false and nothing is recorded.
        stopped.applicationInfo.flags = ApplicationInfo.FLAG_STOPPED;
        shadowOf(context.getPackageManager()).installPackage(stopped);
        ServiceConnection refused = new Connection();
        assertFalse(tracker.bind(context, "test", service(stopped.packageName), refused, Context.BIND_AUTO_CREATE, false));
        assertFalse(shadowContext.getBoundServiceConnections().contains(refused));
        assertFalse(tracker.connections.containsKey(refused));

        Intent unbindable = service(context.getPackageName());
        // Here the context's own bind fails, and the tracker must report false without keeping the
        // connection.
        shadowContext.declareComponentUnbindable(unbindable.getComponent());
        ServiceConnection failed = new Connection();
        assertFalse(tracker.bind(context, "test", unbindable, failed, Context.BIND_AUTO_CREATE, false));
        assertFalse(tracker.connections.containsKey(failed));
    }
}
