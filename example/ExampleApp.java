/*
 * Drives ExampleActivity under Robolectric and prints the session description a second after it
 * has started. It then pauses, stops and destroys the activity and waits so the posted reports can
 * reach the ingress server.
 */
package example;

import com.renletor.aob_sessionreporting.AOBReporting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs ExampleActivity through its lifecycle under Robolectric. Not one of the tests: run it as
 * the README shows, with aob.ingress pointing at the ingress stub.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    @Test
    public void run() throws Exception {
        // setup() runs onCreate, onStart and onResume, so the session has started and both ad
        // attempts are reported before the first sleep.
        ActivityController<ExampleActivity> activity = Robolectric.buildActivity(ExampleActivity.class).setup();
        Thread.sleep(1000);
        System.out.println(AOBReporting.getSessionDescription());

        activity.pause().stop().destroy();
        // The reports are posted on their own threads: give them time before the process ends.
        Thread.sleep(2000);
    }
}
