// Stand-in for the CJ ad SDK's short-video content: hands back a plain fragment naming the content id.
package cj.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cj.mobile.listener.CJVideoContentListener;

public class CJVideoContent {
    public void loadVideoContent(Activity activity, String contentId, CJVideoContentListener listener) {
        if (CJMobileAd.emptyId(contentId, listener::onError)) {
            return;
        }
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putString("id", contentId);
        fragment.setArguments(args);
        CJMobileAd.post(() -> listener.onLoad(fragment), 0);
    }

    public static class ContentFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText("Video content " + requireArguments().getString("id"));
            return view;
        }
    }
}
