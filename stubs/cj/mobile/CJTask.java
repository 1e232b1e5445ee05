// Stand-in for the CJ ad SDK's task wall: a plain screen naming the section and the app key.
package cj.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class CJTask {
    public void showMain(Activity activity, String appKey) {
        open(activity, "main", appKey);
    }

    public void showRankList(Activity activity, String appKey) {
        open(activity, "rank", appKey);
    }

    public void showMine(Activity activity, String appKey) {
        open(activity, "mine", appKey);
    }

    public void showFastArea(Activity activity, String appKey) {
        open(activity, "fastArea", appKey);
    }

    private static void open(Activity activity, String section, String appKey) {
        activity.startActivity(new Intent(activity, TaskWallActivity.class)
                .putExtra("section", section).putExtra("appKey", appKey));
    }

    public static class TaskWallActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView view = new TextView(this);
            view.setText("Task wall: " + getIntent().getStringExtra("section")
                    + "\napp key: " + getIntent().getStringExtra("appKey"));
            setContentView(view);
        }
    }
}
