// Stand-in for the CJ ad SDK's video content listener (the real SDK is not served).
package cj.mobile.listener;

import androidx.fragment.app.Fragment;

import com.kwad.sdk.api.KsContentPage;

public interface CJVideoContentListener {
    void onLoad(Fragment fragment);

    void onError(String errMsg, String detailErrMsg);

    void startVideo(KsContentPage.ContentItem item);

    void pauseVideo(KsContentPage.ContentItem item);

    void resumeVideo(KsContentPage.ContentItem item);

    void endVideo(KsContentPage.ContentItem item);
}
