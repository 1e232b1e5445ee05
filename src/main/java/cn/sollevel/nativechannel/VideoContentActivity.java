/*
 * Shows a video content feed for the id passed in the "id" intent extra. CJVideoContent loads it
 * and returns a Fragment through onLoad, which is added to the fl container; the other listener
 * callbacks do nothing here. back finishes the screen.
 */
package cn.sollevel.nativechannel;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cj.mobile.CJVideoContent;
import cj.mobile.listener.CJVideoContentListener;

import com.kwad.sdk.api.KsContentPage;

public class VideoContentActivity extends AppCompatActivity {

    public String contentId;

    public void back(View view) {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_content);

        contentId = getIntent().getStringExtra("id");

        new CJVideoContent().loadVideoContent(this, contentId, new CJVideoContentListener() {
            @Override
            public void onLoad(Fragment ksContentFragment) {
                // commitAllowingStateLoss lets the add go through even if onLoad arrives after
                // state was saved, where commit would throw. The fragment can then be missing
                // after a restore.
                getSupportFragmentManager().beginTransaction().add(R.id.fl, ksContentFragment).commitAllowingStateLoss();
            }

            @Override
            public void onError(String errMsg, String detailErrMsg) {

            }

            @Override
            public void startVideo(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void pauseVideo(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void resumeVideo(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void endVideo(KsContentPage.ContentItem contentItem) {

            }
        });
    }

}
