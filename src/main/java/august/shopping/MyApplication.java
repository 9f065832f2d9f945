/*
 * Keeps a process-wide reference to the Application, set in onCreate, and a tracker that only logs
 * and is switched on by one call.
 */
package august.shopping;

import android.app.Application;
import android.util.Log;

/**
 * The Application. Its tracker stands in for an analytics service: trackEvent only writes the
 * event to the log, and only once enableTracker has run.
 */
public class MyApplication extends Application {

    /**
     * Null until the system has called onCreate, so any getInstance call before that gets null.
     */
    private static MyApplication instance;
    /**
     * False by default, so events are dropped until enableTracker runs, and nothing switches it
     * back off.
     */
    private boolean trackerEnabled;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void enableTracker() {
        trackerEnabled = true;
    }

    public void trackEvent(String action, String category) {
        if (trackerEnabled) {
            Log.i("Tracker", category + ": " + action);
        }
    }
}
