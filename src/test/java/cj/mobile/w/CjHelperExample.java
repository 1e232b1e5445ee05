/*
 * Initialises CJMobileAd with a demo key under Robolectric and then calls the `a` helpers,
 * printing the results. It only checks that none of these calls throws.
 */
package cj.mobile.w;

import cj.mobile.CJMobileAd;
import cj.mobile.listener.CJInitListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** README example: signs a request string with the SDK key and logs through the SDK's logger. */
@RunWith(RobolectricTestRunner.class)
public class CjHelperExample {

    @Test
    public void run() {
        // Routes Android log output to standard output, so the logged line appears in the test
        // run.
        ShadowLog.stream = System.out;
        // Both listener callbacks are empty, so the test continues whether init succeeds or fails.
        CJMobileAd.init(RuntimeEnvironment.getApplication(), "demo-app-key", new CJInitListener() {
            @Override
            public void initSuccess() {
            }

            @Override
            public void initFailed(String code) {
            }
        });
        StringBuilder request = a.a("adId=12");
        a.a(request, "&device=", "demo");
        System.out.println("request: " + request);
        String signed = a.a(request);
        a.b("signed: ", signed, "cj-example");
    }
}
