/*
 * Hosts a WebViewFragment under a custom title bar with a left back/close button, a right
 * points/close button and a centred title. The fragment class can be overridden by the
 * "fragment_class" extra, and it receives the intent extras as its arguments. The fragment drives
 * the bar through WebViewCallback (nav state, right button state and text, titles, theme, tips).
 * The activity in turn forwards button clicks, key presses and activity results back to the
 * fragment. While the activity is resumed the screen is kept on, and a one-second Timer drops that
 * flag after 120 idle seconds. Any key or touch down restarts the count. Whenever button
 * visibility changes, a debounced 500 ms task recomputes symmetric title margins.
 */
package com.solsavio.activityComm;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.solsavio.R;
import com.solsavio.config.DebugConfig;
import com.solsavio.utils.LogUtils;
import com.solsavio.utils.PageUtils;
import com.solsavio.utils.ResourceUtils;
import com.solsavio.utils.StringUtils;
import com.solsavio.utils.WindowUtils;
import com.solsavio.views.RotateAnimation3d;
import com.solsavio.views.TaskProgressBar;
import com.solsavio.views.YmConfig;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * a:封装WebViewFragment
 * b:显示title,左返回,右关闭
 * c:将各消息转发给WebViewFragment
 * *<p>
 * d:提供一定的左返回右关闭功能控制API
 * *<p>
 * e:提供left/right事件给WebFragment
 * ----------------------------------------
 * 页面中控制返回,关闭的点击事件,通过left/right提供给Activity
 */
public final class SurveyWebView extends FragmentActivity
        implements View.OnClickListener, WebViewFragment.WebViewCallback {
    /**
     * Holds the shared header view from YmConfig.getCustomReadHeader(). It is emptied and nulled
     * in onPause when the activity is finishing.
     */
    protected FrameLayout customHeaderContainer;
    protected WebViewFragment webFragment;
    protected String title; // 标题
    protected int titleBarBgColor; // 标题背景色
    protected int titleBarTextColor; // 标题文字颜色
    protected int navState = 0;     //0:初始状态没有回退堆栈，>0:存在历史记录
    protected int rightButtonState = 0;     //0:默认值,1:积分按钮,2:关闭按钮
    /**
     * 为true时始终显示回退图标
     */
    protected boolean showBack = false;
    protected boolean fullscreen;  // 是否全屏

    protected View titleContainer;
    protected TextView titleView;
    protected ImageView coinIcon;
    protected ImageView leftButton;
    protected TextView rightButton;
    protected String rightButtonText;
    /**
     * This timestamp and the counter after it implement the hidden debug toggle in onClick. The
     * 3-second window is measured from the first click of a burst.
     */
    protected long lastTitleClickTime;
    protected int titleClickCount;
    /**
     * While this blink animation runs, onClick ignores the left button and onKeyDown swallows
     * every key.
     */
    private AnimatorSet iconAnimator;


    /**
     * A static flag, so it applies to every instance. When true, right-button state 1 never shows
     * the points text.
     */
    public static boolean subtitleDisabled;


    /**
     * Must run after setContentView, because it looks up views from the layout. It throws if the
     * fragment class cannot be loaded or instantiated. onCreate catches this and finishes.
     */
    protected void setupViews() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        this.showBack = this.getIntent().getBooleanExtra("back", false);
        this.fullscreen = this.getIntent().getBooleanExtra("fullscreen", false);

        String fragmentClassName = this.getIntent().getStringExtra("fragment_class");
        fragmentClassName = StringUtils.isEmpty(fragmentClassName) ?
                "com.solsavio.activityComm.WebViewFragment" : fragmentClassName;
        // The named class needs an accessible no-argument constructor and must be a
        // WebViewFragment, otherwise the cast throws.
        this.webFragment = (WebViewFragment) Class.forName(fragmentClassName).newInstance();

        TaskProgressBar progressBar = this.findViewById(ResourceUtils.getResId(R.id.ym_solsavio_progressBar_ll,
                "ym_solsavio_progressBar_ll", "id"));
        // The progress bar and arguments are handed over before the commit, so the fragment has
        // them by the time it attaches.
        this.webFragment.setProgressBar(progressBar);
        this.webFragment.setArguments(this.getIntent().getExtras());

        this.getSupportFragmentManager().beginTransaction().add(
                ResourceUtils.getResId(R.id.ym_solsavio_content_fl,"ym_solsavio_content_fl","id"),
                this.webFragment, "ym_webview_1").commitAllowingStateLoss();
        // The callback is set right after commitAllowingStateLoss. That commit is asynchronous, so
        // the callback is already in place before the fragment's lifecycle runs.
        this.webFragment.setCallback(this);

        try {
            View view = YmConfig.getCustomReadHeader();
            if (view != null) {
                // The header view is shared and may still sit in a previous instance's container.
                // A View can have only one parent, so it is detached first to keep addView from
                // throwing.
                if(view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
                customHeaderContainer = this.findViewById(ResourceUtils.getResId(R.id.ym_solsavio_custom_header_container, "ym_solsavio_custom_header_container", "id"));
                customHeaderContainer.setVisibility(View.VISIBLE);
                customHeaderContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception ignored) {}

        this.titleContainer = this.findViewById(ResourceUtils.getResId(R.id.ym_solsavio_title_text_container, "ym_solsavio_title_text_container", "id"));
        this.titleView = this.findViewById(ResourceUtils.getResId(R.id.ym_solsavio_title_tv,"ym_solsavio_title_tv","id"));
        this.titleView.setOnClickListener(this);
        this.coinIcon = this.findViewById(ResourceUtils.getResId(R.id.ym_solsavio_title_coin_iv,"ym_solsavio_title_coin_iv","id"));
        this.coinIcon.setVisibility(View.GONE);
        this.leftButton = this.findViewById(ResourceUtils.getResId(R.id.ym_solsavio_toolbar_left_btn,"ym_solsavio_toolbar_left_btn","id"));
        this.leftButton.setOnClickListener(this);
        this.rightButton = this.findViewById(ResourceUtils.getResId(R.id.ym_solsavio_toolbar_right_btn,"ym_solsavio_toolbar_right_btn","id"));
        this.rightButton.setOnClickListener(this);
        this.rightButton.setVisibility(View.INVISIBLE);

        if(fullscreen) {
            try {
                // In fullscreen the title bar is hidden, and the web content draws under a
                // transparent status bar.
                this.titleContainer.setVisibility(View.GONE);
                //透明状态栏
                if(android.os.Build.VERSION.SDK_INT >= 21) {
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    View view = window.getDecorView();
                    view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                            WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                            // The top system inset is zeroed so content is not pushed below the
                            // status bar. getTopSafeAreaInset reports that height to the fragment
                            // instead.
                            return defaultInsets.replaceSystemWindowInsets(
                                    defaultInsets.getSystemWindowInsetLeft(),
                                    0, defaultInsets.getSystemWindowInsetRight(),
                                    defaultInsets.getSystemWindowInsetBottom());
                        }
                    });
                    ViewCompat.requestApplyInsets(view);
                }
                WindowUtils.setupStatusBar(this, 0, 0);
                WindowUtils.applyFullscreen(this);
            } catch (Throwable ignored) {}
        } else {
            // The task is removed before it is posted, so only one margin adjustment is ever
            // pending.
            titleContainer.removeCallbacks(adjustMarginsTask);
            titleContainer.postDelayed(adjustMarginsTask, 500);
        }
    }

    @Override
    public float getTopSafeAreaInset() {
        // This is the fullscreen case on API 20 and above, where content sits under the status
        // bar. If the status bar height cannot be read, 20 dp is used.
        if(this.fullscreen && Build.VERSION.SDK_INT > 19) {
            try {
                return ResourceUtils.getStatusBarHeight(this);
            } catch (Throwable ignored) {}
            //如果获取失败，按默认20dp处理
            return ResourceUtils.dp2px(20.0F);
        }
        return 0;
    }

    private void setKeepScreenOn(boolean keep) {
        // The XOR means window flags change only on a real transition. Repeated calls with the
        // same value do nothing.
        if(keepScreenOn^keep) {
            keepScreenOn = keep;
            if(keep) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    private void slideTitle(boolean in, Animator.AnimatorListener listener) {
        // Sliding out moves the title from 0 to -height over 200 ms. Sliding in moves it from
        // +height to 0 over 300 ms. For a 48 px title, out is 0 to -48 and in is 48 to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(titleView, "translationY", in ? titleView.getHeight() : 0, in ? 0 : -titleView.getHeight()).setDuration(in ? 300 : 200);
        animator.addListener(listener);
        animator.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == this.leftButton) {
            if (iconAnimator != null && iconAnimator.isRunning()) {
                return;
            }
            // The flag tells the fragment whether there is no history. When it is true, the left
            // button acts as close rather than back.
            webFragment.onLeftButtonClick(navState == 0);
        } else if (v == this.rightButton) {
            if (rightButtonState == 1) {
                webFragment.onPointsButtonClick();
            } else if (rightButtonState == 2) {
                webFragment.onCloseButtonClick();
            }
        } else if (v == this.titleView) {
            // 3秒内连续点击标题切换DEBUG模式
            long now = System.currentTimeMillis();
            // The first click after a gap of more than 3000 ms only resets the counter. Later
            // clicks post-increment it, and the toggle fires once the old value exceeds 7. For
            // example, click 1 sets 0, clicks 2 to 9 raise it to 8, and click 10 toggles. Zeroing
            // lastTitleClickTime makes the next click start a fresh burst.
            if (now - lastTitleClickTime > 3000) {
                lastTitleClickTime = now;
                titleClickCount = 0;
            } else if (titleClickCount++ > 7) {
                String toast;
                if (DebugConfig.isDebug()) {
                    DebugConfig.setDebug(false);
                    toast = "关闭DEBUG模式";
                } else {
                    DebugConfig.setDebug(true);
                    toast = "打开DEBUG模式";
                }
                Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
                lastTitleClickTime = 0;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            LogUtils.log("SurveyWebView","回收后被系统恢复");
            // The saved fragment state is removed before super.onCreate, so FragmentManager does
            // not rebuild the old fragment. A restored instance then finishes at once.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            finish();
            return;
        }
        // Without extras there are no fragment arguments, so the page is not built.
        if(this.getIntent().getExtras() == null) {
            finish();
            return;
        }
        AppBootstrap.getInstance().init(this.getApplication());
        setContentView(ResourceUtils.getResId(R.layout.ym_solsavio_webview_layout,"ym_solsavio_webview_layout","layout"));
        titleBarBgColor = YmConfig.getTitleBarBgColor();
        titleBarTextColor = YmConfig.getTitleBarTextColor();
        try {
            this.setupViews();
            this.applyTheme();
            // A post to the view runs after onCreate returns, once the view is attached. This
            // signals page readiness after setup rather than during it.
            titleContainer.post(new Runnable() {
                @Override
                public void run() {
                    PageUtils.onPageReady();
                }
            });
        } catch (Throwable ignored) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (iconAnimator != null && iconAnimator.isRunning()) {
            return true;
        }
        // The fragment gets the first chance at each key, for example to navigate back in history.
        // Only keys it declines go to the default handling.
        if (this.webFragment.handleKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setKeepScreenOn(false);
        stopIdleTimer();

        // The header is released only when the activity is leaving. That lets the shared header
        // view be reused by another instance. Plain pauses keep it.
        if (isFinishing()) {
            try {
                if (customHeaderContainer != null) {
                    customHeaderContainer.removeAllViews();
                    customHeaderContainer = null;
                }
            } catch (Exception ignored) {}
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setKeepScreenOn(true);
        startIdleTimer();
    }

    @Override
    public void onNavStateChanged(int state, int adjust) { // 1:表示有回退堆栈,显示向左箭头;0,无回退堆栈,显示关闭
        if(navState == state && adjust == 0 &&
                (iconAnimator == null || !iconAnimator.isRunning())) {
            return;
        }
        navState = state;
        // The back arrow shows whenever showBack is set or history exists. The close icon shows
        // otherwise. applyTheme uses the same rule.
        if( this.showBack || state != 0) {
            this.leftButton.setImageDrawable(ResourceUtils.tintDrawable(getResources().getDrawable(
                    ResourceUtils.getResId(R.drawable.ym_solsavio_toolbar_back,"ym_solsavio_toolbar_back","drawable")),
                    this.titleBarTextColor));
        } else {
            this.leftButton.setImageDrawable(ResourceUtils.tintDrawable(getResources().getDrawable(
                    ResourceUtils.getResId(R.drawable.ym_solsavio_toolbar_close,"ym_solsavio_toolbar_close","drawable")),
                    this.titleBarTextColor));
        }
        titleContainer.removeCallbacks(adjustMarginsTask);
        titleContainer.postDelayed(adjustMarginsTask, 500);

        if (iconAnimator != null) {
            // Cancelling an Animator also fires onAnimationEnd. The old listener therefore
            // restores full alpha and scale before the new blink starts.
            iconAnimator.cancel();
            iconAnimator = null;
        }
        if (adjust > 0) {
            float[] alphas = new float[adjust * 2 + 1];
            float[] scales = new float[alphas.length];
            for (int i = 0; i < adjust; i++) {
                alphas[i*2] = 0.6f;
                alphas[i*2+1] = 0.0f;
                scales[i*2] = 1.0f;
                scales[i*2+1] = 0.0f;
            }
            alphas[adjust * 2] = 0.6f;
            scales[adjust * 2] = 1.0f;
            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(leftButton, "alpha",
                    alphas);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(leftButton, "scaleX",
                    scales);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(leftButton, "scaleY",
                    scales);
            iconAnimator = new AnimatorSet();
            iconAnimator.playTogether(fadeAnimator, scaleXAnimator, scaleYAnimator);
            iconAnimator.setDuration(adjust * 1000L);
            iconAnimator.setInterpolator(new LinearInterpolator());
            iconAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Whatever the last keyframe value was, the button returns to full alpha and
                    // scale.
                    leftButton.setAlpha(1.0f);
                    leftButton.setScaleX(1.0f);
                    leftButton.setScaleY(1.0f);
                    iconAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            iconAnimator.start();
        }
    }

    @Override
    public void onRightButtonStateChanged(int state) { // 0未设置,1设置积分,2创建关闭
        // State 1 shows the stored points text, or keeps the space blank when there is no text or
        // when subtitleDisabled is set. State 2 shows a close label. Every other state hides the
        // button. INVISIBLE keeps the button's space in the layout.
        if (rightButtonState == state) {
            return;
        }
        rightButtonState = state;
        if (state == 1 && !subtitleDisabled) {
            if (StringUtils.isNotEmpty(rightButtonText)) {
                rightButton.setText(rightButtonText);
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.INVISIBLE); //为关闭按中留出的空间.
            }
        } else if (state == 2) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("关闭");
        } else {
            rightButton.setVisibility(View.INVISIBLE); //为关闭按中留出的空间.
        }
        titleContainer.removeCallbacks(adjustMarginsTask);
        titleContainer.postDelayed(adjustMarginsTask, 500);
    }

    @Override
    public void onRightButtonTextChanged(String text) { // 积分设置
        // The text is stored even when it is not shown, so a later switch to state 1 can display
        // it.
        rightButtonText = text;
        if (rightButtonState != 1 || subtitleDisabled) {
            return;
        }
        if (StringUtils.isNotEmpty(rightButtonText)) {
            rightButton.setText(rightButtonText);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.INVISIBLE); //为关闭按中留出的空间.
        }
        titleContainer.removeCallbacks(adjustMarginsTask);
        titleContainer.postDelayed(adjustMarginsTask, 500);
    }

    private boolean keepScreenOn = false;
    private Timer idleTimer = null;
    /**
     * The Timer thread increments this count and the UI thread resets it on input, which is why it
     * is atomic.
     */
    private final AtomicLong idleSeconds = new AtomicLong(); // 计时线程与 UI 线程共用

    /**
     * Each tick runs on the Timer thread. When the count reaches 120, the flag is cleared on the
     * UI thread, because window flags and keepScreenOn belong to the UI thread. The count is then
     * reset.
     */
    private void startIdleTimer() {
        idleSeconds.set(0);
        if (idleTimer == null) {
            // A cancelled Timer cannot schedule again. That is why stopIdleTimer nulls the field
            // and a fresh Timer is created here after each pause.
            idleTimer = new Timer();
        }
        idleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                idleSeconds.incrementAndGet();
                if (idleSeconds.get() >= 120) {   //两分钟屏幕熄灭
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setKeepScreenOn(false);
                        }
                    });
                    idleSeconds.set(0);
                }
            }
        }, 1000, 1000);
    }

    private void stopIdleTimer() {
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down action counts as activity. It resets the idle count and re-enables
        // keep-screen-on if the timer had dropped it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            idleSeconds.set(0);
            setKeepScreenOn(true);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            idleSeconds.set(0);
            setKeepScreenOn(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void applyTitleTextColor() {
        titleView.setTextColor(titleBarTextColor);
    }

    /**
     * Sets the colour used while a tip is showing: white on the default red background that
     * onDefaultThemeApplied sets, and the light-red value on every other background.
     */
    private void updateTitleHighlight () {
        if (titleBarBgColor == 0xFFDF4F26) { //红色
            titleView.setTextColor(0xFFFFFFFF);   //white
        } else {
            titleView.setTextColor(0xFFFF4D4D);
        }
    }

    @Override
    public void onTitleBarThemeChanged() {
        // When both colours already match YmConfig, the call returns without re-tinting the bar.
        if (titleBarBgColor == YmConfig.getTitleBarBgColor() &&
                titleBarTextColor == YmConfig.getTitleBarTextColor()) {
            return;
        }
        titleBarBgColor = YmConfig.getTitleBarBgColor();
        titleBarTextColor = YmConfig.getTitleBarTextColor();
        applyTheme();
    }

    @Override
    public void onDefaultThemeApplied() {
        // Switches to the default red background with white text, unless that pair is already
        // applied.
        if (titleBarBgColor == 0xFFDF4F26 && titleBarTextColor == 0xFFFFFFFF) {
            return;
        }
        titleBarBgColor = 0xFFDF4F26;
        titleBarTextColor = 0xFFFFFFFF;
        applyTheme();
    }

    @Override
    public void onCoinTitleSet(String title) { // 显示金币按钮 和 设置标题
        if (StringUtils.isEmpty(title)) {
            return;
        }
        // The coin icon is shown even when the title text is unchanged. A title that differs only
        // in letter case counts as unchanged and is ignored.
        coinIcon.setVisibility(View.VISIBLE);
        if (!title.equalsIgnoreCase(this.title)) {
            this.title = title;
        } else {
            return;
        }

        // While a tip is showing, the new title is only stored. hideTip puts this.title back on
        // screen when the tip ends.
        if (!isTipShowing) {
            titleView.setText(title);
        }
    }

    @Override
    public void onPlainTitleSet(String title) {// 隐藏金币按钮 和 设置标题
        if (StringUtils.isEmpty(title)) {
            return;
        }
        // Same as onCoinTitleSet, except that the coin icon is hidden.
        coinIcon.setVisibility(View.GONE);
        if (!title.equalsIgnoreCase(this.title)) {
            this.title = title;
        } else {
            return;
        }

        if (!isTipShowing) {
            titleView.setText(title);
        }
    }

    @Override
    public boolean isFullscreen() {
        return this.fullscreen;
    }

    public void applyTheme() {
        // In fullscreen the title bar is hidden, so nothing is coloured. That includes the status
        // bar.
        if (fullscreen) {
            return;
        }

        //设置状态栏颜色
        ResourceUtils.setStatusBarColor(this, this.titleBarBgColor);

        //设置标题背景
        View parent = (View) titleContainer.getParent();
        parent.setBackgroundColor(this.titleBarBgColor);
        titleContainer.setBackgroundColor(this.titleBarBgColor);

        //设置按钮图标
        if(this.showBack || this.navState != 0) {
            this.leftButton.setImageDrawable(ResourceUtils.tintDrawable(getResources().getDrawable(
                    ResourceUtils.getResId(R.drawable.ym_solsavio_toolbar_back,"ym_solsavio_toolbar_back","drawable")),
                    this.titleBarTextColor));
        } else {
            this.leftButton.setImageDrawable(ResourceUtils.tintDrawable(getResources().getDrawable(
                    ResourceUtils.getResId(R.drawable.ym_solsavio_toolbar_close,"ym_solsavio_toolbar_close","drawable")),
                    this.titleBarTextColor));
        }

        //设置按钮文字颜色
        rightButton.setTextColor(titleBarTextColor);
        //设置标题文字颜色
        titleView.setTextColor(titleBarTextColor);
    }

    /**
     * This field is non-null while a coin spin runs, so further tips during the spin do not
     * restart it. isTipShowing guards the title slide sequence from showTip until hideTip ends.
     */
    RotateAnimation3d rotateAnim = null;
    boolean isTipShowing = false;
    @Override
    public void onTipReceived(String tip) {
        if (coinIcon.getVisibility() == View.VISIBLE) {
            if (rotateAnim == null) {
                rotateAnim = new RotateAnimation3d(0, 360f,
                        coinIcon.getWidth() / 2, coinIcon.getHeight() / 2, 0f, true);
                rotateAnim.setDuration(800);
                rotateAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rotateAnim = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                coinIcon.startAnimation(rotateAnim);
            }
        }

        if (StringUtils.isNotEmpty(tip) && !isTipShowing) {
            isTipShowing = true;
            showTip(tip);
        }
    }

    /**
     * The title slides out in 200 ms and is then replaced by the tip in the highlight colour. It
     * slides back in over 300 ms, and 3000 ms later hideTip reverses the sequence.
     */
    private void showTip(final String tip) {
        final Animator.AnimatorListener slideInListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                titleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideTip();
                    }
                }, 3000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
        Animator.AnimatorListener slideOutListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                titleView.setText(tip);
                updateTitleHighlight();
                slideTitle(true, slideInListener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
        slideTitle(false, slideOutListener);
    }

    /**
     * Slides the tip out and restores the latest stored title and the theme text colour, then
     * slides it back in. isTipShowing is cleared only after the slide-in ends, so a new tip can
     * start from then on.
     */
    private void hideTip() {
        final Animator.AnimatorListener slideInListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isTipShowing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
        Animator.AnimatorListener slideOutListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                titleView.setText(title);
                applyTitleTextColor();
                slideTitle(true, slideInListener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
        slideTitle(false, slideOutListener);
    }

    /**
     * A single Runnable instance lets removeCallbacks cancel a pending run before reposting, which
     * debounces bursts of bar changes.
     */
    private Runnable adjustMarginsTask = new Runnable() {
        @Override
        public void run() {
            adjustTitleMargins();
        }
    };

    /**
     * Both margins get the larger of the visible left button width and the visible right button
     * width plus 22 dp. This keeps the title centred. At 2x density, a 40 px left button and a 60
     * px right button give 60 + 20 + 24 = 104 px on each side.
     */
    private void adjustTitleMargins() {
        if (isFinishing()) {
            return;
        }
        try {
            int leftBtnWidth = 0;
            int rightBtnWidth = 0;
            if (leftButton.getVisibility() == View.VISIBLE) {
                leftBtnWidth = leftButton.getWidth();
            }
            if (rightButton.getVisibility() == View.VISIBLE) {
                rightBtnWidth = rightButton.getWidth() + ResourceUtils.dp2px(10.0F) + ResourceUtils.dp2px(12.0F);
            }
            final int margin = Math.max(leftBtnWidth, rightBtnWidth);
            // The cast assumes a LinearLayout parent inside a RelativeLayout. A layout that
            // differs throws, and the exception is swallowed, which leaves the margins as they
            // were.
            LinearLayout textContainer = (LinearLayout) titleView.getParent();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textContainer.getLayoutParams();
            params.leftMargin = margin;
            params.rightMargin = margin;
            textContainer.setLayoutParams(params);
        } catch (Throwable ignored) {}
    }
}
