package common;

import android.content.ServiceConnection;

/**
 * A ServiceConnection that ConnectionTracker binds and unbinds without tracking it.
 */
public abstract class UntrackedServiceConnection implements ServiceConnection {
}
