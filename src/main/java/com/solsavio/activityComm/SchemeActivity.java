/*
 * Works as a trampoline for deep links. It accepts one of two schemes, compared
 * case-insensitively: the app package name plus ".solsavio.novel", or "yuemeng". It then opens the
 * reader, at the query's "url" parameter when one is present and at its default page otherwise.
 * The activity always finishes straight after.
 */
package com.solsavio.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solsavio.utils.ResourceUtils;
import com.solsavio.utils.StringUtils;
import com.solsavio.views.YmConfig;

public class SchemeActivity extends Activity {
    private void handleScheme() {
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        if ((this.getPackageName() + ".solsavio.novel").equalsIgnoreCase(scheme) ||
                "yuemeng".equalsIgnoreCase(scheme)) {
            Uri data = intent.getData();
            String queryString = data.getEncodedQuery();
            // The encoded query is parsed into a Bundle. For example, "url=abc" gives the url
            // "abc", while a link with no url parameter falls through to the plain openReader().
            Bundle bundle = ResourceUtils.parseQuery(queryString);
            String url = bundle.getString("url");
            if (StringUtils.isNotEmpty(url)) {
                YmConfig.openReader(url);
            } else {
                YmConfig.openReader();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleScheme();
        // finish() runs whether or not the scheme matched, so this activity never stays on screen.
        finish();
    }
}
