/*
 * Ties reporting to the activity's lifecycle: onCreate sets the log level and initializes with the
 * activity and a version string, onResume starts or resumes the session and then reports a banner
 * attempt and an interstitial zone attempt, onPause pauses the session and onDestroy stops it.
 * initialize must come first; AOBReportingTest shows that calls made before it leave no trace.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.renletor.aob_sessionreporting.AOBReporting;

/**
 * The host app's part: its lifecycle drives the session, and its ad code reports each attempt.
 */
public class ExampleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AOBReporting.setLogLevelToInfo();
        // The second argument is what session reports carry as bbVersion and what the session
        // description shows as "BB Version".
        AOBReporting.initialize(this, "1.0.0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AOBReporting.startOrResumeSessionReporting();
        // What an app's ad callbacks would report once an ad network has answered.
        AOBReporting.bannerAdAttempt("ExampleNetwork", true);
        AOBReporting.interstitialAdZoneAttempt("ExampleNetwork", "zone-1", false);
    }

    @Override
    protected void onPause() {
        AOBReporting.pauseSessionReporting();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AOBReporting.stopSessionReporting();
        super.onDestroy();
    }
}
