/*
 * Initialises the ad SDK under Robolectric with a fixed key, then pins the results of two SDK
 * helper calls: one is compared with a fixed string, the other is read back from the log lines
 * Robolectric captured under a test tag.
 */
package cn.sollevel.nativechannel.ad;

import static org.junit.Assert.assertEquals;

import cj.mobile.CJMobileAd;
import cj.mobile.listener.CJInitListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CjHelperTest {

    @Test
    public void signsWithTheSdkKeyAndLogsThroughTheSdkLogger() {
        // Init must come before the check below, because the expected value depends on the key
        // passed here; the listener's callbacks do nothing.
        CJMobileAd.init(RuntimeEnvironment.getApplication(), "key-1", new CJInitListener() {
            @Override
            public void initSuccess() {
            }

            @Override
            public void initFailed(String code) {
            }
        });
        // MD5 of "payload" + the key
        assertEquals("acf59bbfd280497ecf1d8368010cb9e7", cj.mobile.w.a.a(new StringBuilder("payload")));

        cj.mobile.w.a.b("sent ", "hello", "cj-tag");
        // ShadowLog keeps messages per tag, so index 0 is the first line logged under cj-tag in
        // this test; the expected text is the first two arguments joined.
        assertEquals("sent hello", ShadowLog.getLogsForTag("cj-tag").get(0).msg);
    }
}
