/*
 * Shows a floating bar the user can drag around the screen: a round progress circle with a coin
 * badge, plus a strip of title and description text that opens beside it. The bar's position lives
 * in its RelativeLayout margins, which the touch listener set up in initViews moves and clamps;
 * short taps go to the ProgressBarListener. tryProgressBarExpand animates the strip's width
 * between MIN_WIDTH dp and barWidth, and collapseRunnable folds it again after a delay. The coin,
 * text and tips setters swap drawables and text sizes and start looping animations, which hide()
 * cancels. The child views are found during inflation, so the setters need an inflated layout.
 */
package com.solsavio.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.R;
import com.solsavio.utils.ResourceUtils;
import com.solsavio.utils.StringUtils;

public class TaskProgressBar extends RelativeLayout {
    /**
     * 缩回的宽度 dp
     */
    private final int MIN_WIDTH = 46;
    /**
     * 展开的宽度
     */
    private int barWidth;
    /**
     * The visibility of this strip, not the expanded flag, is what isProgressBarExpand and the
     * touch handling read.
     */
    private RelativeLayout expandLayout;
    private RelativeLayout circleLayout;
    private TextView titleText;
    private TextView descText;
    private ImageView circleBgImage;
    private ImageView circleFgImage;
    private WindowsLoad loadView;
    private CircleProgressView progressView;
    private TextView coinText;
    /**
     * May be null; taps are then ignored.
     */
    private ProgressBarListener listener;
    /**
     * 触摸的x方向偏移量
     */
    private int touchOffsetX;
    /**
     * 触摸的y方向偏移量
     */
    private int touchOffsetY;
    /**
     * 左边位置的最大值
     */
    private int maxLeftMargin;
    /**
     * 可隐藏到屏幕外的偏移数
     */
    private int hiddenOffset;

    /**
     * 按下的位置
     */
    private int downRawX, downRawY;

    /**
     * Largest distance in px the finger has reached from the down point in the current gesture, so
     * moving away and back still counts as a drag.
     */
    private int moveDistance = 0;
    /**
     * Wall-clock time of ACTION_DOWN, used to tell a tap from a long press.
     */
    private long downTime = 0L;
    /**
     * 顶部位置的最大值
     */
    private int maxTopMargin = -1;
    /**
     * Running width and margin animations; each is set back to null when it ends, so a non-null
     * value means one is in flight.
     */
    private ValueAnimator widthAnimator;
    private ValueAnimator marginAnimator;
    /**
     * Posted with a delay to fold the strip automatically; every post is preceded by
     * removeCallbacks, so at most one is pending.
     */
    private Runnable collapseRunnable=new Runnable() {
        @Override
        public void run() {
            tryProgressBarExpand(false, 0L);
        }
    };

    // for anim
    private TranslateAnimation shakeAnimation;
    /**
     * Looping animations kept in fields so hide() and the setters can cancel them later.
     */
    private ScaleAnimation coinScaleAnimation;
    private ScaleAnimation descScaleAnimation;
    private ScaleAnimation coinTextAnimation;
    // state
    private boolean expanded=false;
    /**
     * -1 matches no mode, so the first setCoinMode call, and the first after hide(), always applies.
     */
    private int coinMode=-1;
    /**
     * Last applied background mode; it starts at 0, so a call with 0 does nothing until another
     * mode has been set.
     */
    private int progressBarBgMode=0;
    /**
     * True from the moment setExpandTips posts its delayed reveal until that reveal runs.
     */
    private boolean expandTipsPending=false;


    /**
     * Child views are looked up only in onFinishInflate, so the setters need an inflated layout.
     */
    public TaskProgressBar(Context context) {
        super(context);
    }

    public TaskProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TaskProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Callbacks for short taps: onCircleClick for the circle, onExpandClick for the rest of the
     * open strip.
     */
    public interface ProgressBarListener{
        void onCircleClick();
        void onExpandClick();
    }

    /**
     * Position, expand state and pending callbacks stay as they are; besides hiding, it cancels
     * the looping animations and detaches them from their views.
     */
    public void hide(){
        setVisibility(View.GONE);
        coinMode=-1;
        // stop anim
        if(descScaleAnimation!=null){
            descScaleAnimation.cancel();
            descScaleAnimation=null;
            descText.clearAnimation();
        }
        if(shakeAnimation!=null){
            shakeAnimation.cancel();
            shakeAnimation=null;
        }
        if(coinScaleAnimation!=null){
            coinScaleAnimation.cancel();
            coinScaleAnimation=null;
        }
        if(coinTextAnimation!=null){
            coinTextAnimation.cancel();
            coinTextAnimation=null;
            coinText.clearAnimation();
        }
        circleFgImage.clearAnimation();
    }

    /**
     * The strip stays VISIBLE during a collapse until its width reaches the minimum, so this can
     * be true while the expanded flag is already false.
     */
    public boolean isProgressBarExpand(){
        return expandLayout.getVisibility()==View.VISIBLE;
    }

    public boolean isShow() {
        return getVisibility()==View.VISIBLE;
    }

    private void initViews(){
        // Leaves 60 dp of screen free; if dp(60) is 180 px, a 1080 px screen gives barWidth 900.
        barWidth=ResourceUtils.screenWidth(getContext())-ResourceUtils.dp(60);
        expandLayout=findViewById(ResourceUtils.getResId(R.id.ym_solsavio_progressBar_Expand_ll,"ym_solsavio_progressBar_Expand_ll","id"));
        circleLayout=findViewById(ResourceUtils.getResId(R.id.ym_solsavio_circleProgress_ll,"ym_solsavio_circleProgress_ll","id"));
        titleText=findViewById(ResourceUtils.getResId(R.id.ym_solsavio_title_tv,"ym_solsavio_title_tv","id"));
        descText=findViewById(ResourceUtils.getResId(R.id.ym_solsavio_des_tv,"ym_solsavio_des_tv","id"));
        circleBgImage=findViewById(ResourceUtils.getResId(R.id.ym_solsavio_circleProgressBg_iv,"ym_solsavio_circleProgressBg_iv","id"));
        circleFgImage=findViewById(ResourceUtils.getResId(R.id.ym_solsavio_circleProgressFg_iv,"ym_solsavio_circleProgressFg_iv","id"));
        loadView=findViewById(ResourceUtils.getResId(R.id.ym_solsavio_circleProgressLoad,"ym_solsavio_circleProgressLoad","id"));
        progressView=findViewById(ResourceUtils.getResId(R.id.ym_solsavio_circleProgress,"ym_solsavio_circleProgress","id"));
        coinText=findViewById(ResourceUtils.getResId(R.id.ym_solsavio_circle_coin_tv,"ym_solsavio_circle_coin_tv","id"));

        // maxLeftMargin keeps the right edge on screen; hiddenOffset lets a collapsed bar slide
        // left until only its rightmost MIN_WIDTH dp shows. With barWidth 900 and dp(46) = 138:
        // maxLeftMargin 180, hiddenOffset 762, so leftMargin ranges from -762 to 180.
        maxLeftMargin = ResourceUtils.screenWidth(getContext()) - barWidth;
        hiddenOffset = barWidth - ResourceUtils.dp(MIN_WIDTH);
        // move
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // While collapsed, touches outside the circle are left unconsumed so they
                        // do not start a drag.
                        if(!isProgressBarExpand()){
                            if(!isPointInView(circleLayout,(int)event.getRawX(),(int)event.getRawY())){
                                return false;
                            }
                        }

                        downTime = System.currentTimeMillis();
                        RelativeLayout.LayoutParams params = (LayoutParams) v.getLayoutParams();

                        // The offsets between the finger and the margins keep the grab point under
                        // the finger, so the bar does not jump on the first move.
                        touchOffsetX = x - params.leftMargin;
                        touchOffsetY = y - params.topMargin;

                        downRawX = x;
                        downRawY = y;
                        moveDistance = 0;

                        break;
                    case MotionEvent.ACTION_MOVE:

                        // A collapsed bar stops following once the finger leaves the circle, for
                        // example after a fast move.
                        if(!isProgressBarExpand()){
                            if(!isPointInView(circleLayout,(int)event.getRawX(),(int)event.getRawY())){
                                return false;
                            }
                        }

                        int _move_distance = (int) Math.hypot(x - downRawX, y - downRawY);
                        if (_move_distance > moveDistance) {
                            moveDistance = _move_distance;
                        }

                        int l = x - touchOffsetX;
                        int t = y - touchOffsetY;

                        RelativeLayout.LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();

                        // The left limit depends on state: expanded allows 0 to maxLeftMargin,
                        // collapsed allows -hiddenOffset to maxLeftMargin.
                        if (l > maxLeftMargin) {
                            l = maxLeftMargin;
                        } else if (l < (isProgressBarExpand() ? 0 : -hiddenOffset)) {
                            l = isProgressBarExpand() ? 0 : -hiddenOffset;
                        }

                        if (t < 0) {
                            t = 0;
                        } else {
                            // Computed once, on the first move below the top, and then cached:
                            // parent height minus status bar minus circle height. This needs the
                            // parent to have been laid out.
                            if (maxTopMargin == -1) {
                                maxTopMargin = ((View) getParent()).getHeight() - ResourceUtils.statusBarHeight(getContext()) - circleLayout.getHeight();
                            }
                            t = t > maxTopMargin ? maxTopMargin : t;
                        }

                        // Writing the margins back through setLayoutParams requests a layout at
                        // the new position.
                        layoutParams.leftMargin = l;
                        layoutParams.topMargin = t;

                        v.setLayoutParams(layoutParams);

                        break;

                    case MotionEvent.ACTION_UP:
                        if(!isProgressBarExpand()){
                            if(!isPointInView(circleLayout,(int)event.getRawX(),(int)event.getRawY())){
                                return false;
                            }
                        }

                        // A tap is an UP within the long-press timeout whose farthest excursion
                        // stayed under 5 dp. The circle is checked first, so a tap on it never
                        // fires onExpandClick.
                        if ((System.currentTimeMillis() - downTime) < ViewConfiguration.getLongPressTimeout() && moveDistance < ResourceUtils.dp(5)) {
                            if(isPointInView(circleLayout,(int)event.getRawX(),(int)event.getRawY())){
                                if(listener!=null){
                                    listener.onCircleClick();
                                }
                            }else{
                                if(isPointInView(expandLayout,(int)event.getRawX(),(int)event.getRawY())){
                                    if(listener!=null){
                                        listener.onExpandClick();
                                    }
                                }
                            }
                        }
                        break;

                    // Other actions, such as CANCEL or extra pointers, are not consumed.
                    default:
                        return false;
                }
                return true;
            }
        });
    }
    /**
     * Hit test in screen coordinates, matching the raw event coordinates. It uses measured size
     * with inclusive edges; a null view never matches.
     */
    private boolean isPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation, so the lookups and the touch setup happen here.
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always forced to exactly barWidth, whatever the parent's width spec; height
        // measures normally.
        int wspec = MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY);
        super.onMeasure(wspec, heightMeasureSpec);
    }

    /**
     * Repeating the current mode returns early, so a running loop is not restarted. Modes 0, 1, 2
     * and 4 show a plain background and hide the foreground. Modes 5 and 7 show a foreground coin
     * with a looping shake or pulse. Any other value is recorded with no visible change.
     */
    public void setCoinMode(int coinMode){
        if(this.coinMode==coinMode){
            return;
        }
        this.coinMode=coinMode;

        if (coinMode == 0) {
            circleBgImage.setImageResource(ResourceUtils.getResId(R.drawable.ym_solsavio_progress_bg,"ym_solsavio_progress_bg","drawable"));
            circleFgImage.setAnimation(null);
            circleFgImage.setVisibility(GONE);
        } else if (coinMode == 1) {
            circleBgImage.setImageResource(ResourceUtils.getResId(R.drawable.ym_solsavio_progress_bg2,"ym_solsavio_progress_bg2","drawable"));
            circleFgImage.setAnimation(null);
            circleFgImage.setVisibility(GONE);
        } else if (coinMode == 2) {
            circleBgImage.setImageResource(ResourceUtils.getResId(R.drawable.ym_solsavio_progress_bg3,"ym_solsavio_progress_bg3","drawable"));
            circleFgImage.setAnimation(null);
            circleFgImage.setVisibility(GONE);
        } else if(coinMode==4) {
            circleBgImage.setImageResource(ResourceUtils.getResId(R.drawable.ym_solsavio_progress_bg5,"ym_solsavio_progress_bg5","drawable"));
            circleFgImage.setAnimation(null);
            circleFgImage.setVisibility(GONE);
        } else if (coinMode == 5) {
            circleBgImage.setImageResource(ResourceUtils.getResId(R.drawable.ym_solsavio_progress_bg3,"ym_solsavio_progress_bg3","drawable"));
            circleFgImage.setImageResource(ResourceUtils.getResId(R.drawable.ym_solsavio_progress_fg6,"ym_solsavio_progress_fg6","drawable"));
            circleFgImage.setVisibility(View.VISIBLE);
            // anim
            shakeAnimation = new TranslateAnimation(-8, 8,0,0);
            shakeAnimation.setInterpolator(new OvershootInterpolator());
            shakeAnimation.setDuration(300);
            shakeAnimation.setRepeatCount(Animation.INFINITE);
            shakeAnimation.setRepeatMode(Animation.REVERSE);
            circleFgImage.startAnimation(shakeAnimation);
            // stop old anim
            if(coinScaleAnimation!=null){
                coinScaleAnimation.cancel();
                coinScaleAnimation=null;
            }
        }
        else if(coinMode==7){
            circleBgImage.setImageResource(ResourceUtils.getResId(R.drawable.ym_solsavio_progress_bg3,"ym_solsavio_progress_bg3","drawable"));
            circleFgImage.setImageResource(ResourceUtils.getResId(R.drawable.ym_solsavio_progress_fg7,"ym_solsavio_progress_fg7","drawable"));
            circleFgImage.setVisibility(View.VISIBLE);
            // Pulses between 90% and 110% around the centre, 300 ms per leg.
            coinScaleAnimation = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,  0.5F);
            coinScaleAnimation.setDuration(300);
            coinScaleAnimation.setRepeatCount(Animation.INFINITE);
            coinScaleAnimation.setRepeatMode(Animation.REVERSE);
            circleFgImage.startAnimation(coinScaleAnimation);
            // stop old anim
            if(shakeAnimation!=null){
                shakeAnimation.cancel();
                shakeAnimation=null;
            }
        }
    }

    /**
     * The spanned variant uses small 8 dp regular text with 3 dp bottom padding. Null hides only
     * the badge and leaves the foreground image as it is.
     */
    public void setCoinSpannedText(SpannableString coinText) {
        if(coinText!=null){
            circleFgImage.setAnimation(null);
            circleFgImage.setVisibility(GONE);
            this.coinText.setVisibility(VISIBLE);
            this.coinText.setPadding(0, 0,0, ResourceUtils.dp(3));
            TextPaint paint=this.coinText.getPaint();
            if(paint!=null){
                paint.setFakeBoldText(false);
            }
            this.coinText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8);
            this.coinText.setText(coinText);
        }else{
            this.coinText.setVisibility(GONE);
        }
    }

    /**
     * The plain variant uses 14 dp bold text with no padding. Null or empty hides the badge.
     */
    public void setCoinText(String coinText){
        if(StringUtils.isNotEmpty(coinText)){
            circleFgImage.setAnimation(null);
            circleFgImage.setVisibility(GONE);
            this.coinText.setVisibility(VISIBLE);
            this.coinText.setPadding(0, 0, 0, 0);
            TextPaint paint=this.coinText.getPaint();
            if(paint!=null){
                paint.setFakeBoldText(true);
            }
            this.coinText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            this.coinText.setText(coinText);
        }else{
            this.coinText.setVisibility(GONE);
        }
    }

    /**
     * Updates the text in place without touching visibility or boldness, and stops any pulse
     * started by setCoinTextWithAnim.
     */
    public void setCoinText(String coinText, final int color){
        this.coinText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        this.coinText.setTextColor(color);
        this.coinText.setText(coinText);
        if(coinTextAnimation!=null){
            coinTextAnimation.cancel();
            coinTextAnimation=null;
            this.coinText.clearAnimation();
        }
    }

    /**
     * Fades the badge out over 300 ms, swaps in the new 12 dp text and colour, and fades back in
     * over 300 ms. It then loops a 500 ms pulse stored in coinTextAnimation, so
     * setCoinText(String, int) or hide can stop it. The pulse begins 600 ms after the call.
     */
    public void setCoinTextWithAnim(final String text, final int color){
        // make anim
        ObjectAnimator fadeOut=ObjectAnimator.ofFloat(coinText,"alpha",1.0f,0.0f);
        fadeOut.setDuration(300);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs while the badge is fully transparent, so the swap is not seen.
                coinText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                coinText.setTextColor(color);
                coinText.setText(text);
            }
        });

        ObjectAnimator fadeIn=ObjectAnimator.ofFloat(coinText,"alpha",0.0F,1.0F);
        fadeIn.setDuration(300);

        AnimatorSet set=new AnimatorSet();
        set.playSequentially(fadeOut,fadeIn);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                coinTextAnimation = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,  0.5F);
                coinTextAnimation.setDuration(500);
                coinTextAnimation.setRepeatCount(Animation.INFINITE);
                coinTextAnimation.setRepeatMode(Animation.REVERSE);
                coinText.startAnimation(coinTextAnimation);
            }
        });
        set.start();
    }

    /**
     * A description shrinks the title from 14 sp to 12 sp to make room for it; an empty one is
     * hidden. Any description pulse is stopped in both cases.
     */
    public void setExpandDesc(String expandDesc) {
        if(StringUtils.isEmpty(expandDesc)){
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            descText.setVisibility(View.GONE);
        }else{
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            descText.setVisibility(View.VISIBLE);
            descText.setText(expandDesc);
        }
        if(descScaleAnimation!=null){
            descScaleAnimation.cancel();
            descScaleAnimation=null;
            descText.clearAnimation();
        }
    }

    /**
     * The pulse runs until the next setExpandDesc or hide.
     */
    public void setExpandDescAnim(){
        descScaleAnimation = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,  0.5F);
        descScaleAnimation.setDuration(500);
        descScaleAnimation.setRepeatCount(Animation.INFINITE);
        descScaleAnimation.setRepeatMode(Animation.REVERSE);
        descText.startAnimation(descScaleAnimation);
    }

    /**
     * With delay > 0, the title appears alone first; after delay ms the description is added and,
     * over 300 ms, the title shrinks from 14 to 12 sp while the description grows from 0 to 14 sp.
     * With delay 0 or less, both are set at once.
     */
    public void setExpandTips(final String title, final String desc, long delay){
        // Recomputed before the pending check, so even a dropped call resets any width set by
        // setExpandTipsWrapper.
        barWidth=ResourceUtils.screenWidth(getContext())-ResourceUtils.dp(60);
        maxLeftMargin = ResourceUtils.screenWidth(getContext()) - barWidth;
        hiddenOffset = barWidth - ResourceUtils.dp(MIN_WIDTH);

        // Calls made while a reveal is pending are dropped, including their title and desc.
        if(expandTipsPending){
            return;
        }
        // set title
        setExpandTitle(title);

        if(delay>0){
            setExpandDesc(null);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    expandTipsPending=false;

                    setExpandTitle(title);
                    setExpandDesc(desc);

                    ValueAnimator titleShrink=ValueAnimator.ofFloat(14.0F,12.0F);
                    titleShrink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value=(Float)animation.getAnimatedValue();
                            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,value);
                        }
                    });

                    ValueAnimator descGrow=ValueAnimator.ofFloat(0.0F,14.0F);
                    descGrow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value=(Float)animation.getAnimatedValue();
                            descText.setTextSize(TypedValue.COMPLEX_UNIT_SP,value);
                        }
                    });

                    AnimatorSet tipsAnimator=new AnimatorSet();
                    tipsAnimator.setDuration(300);
                    tipsAnimator.playTogether(titleShrink,descGrow);
                    tipsAnimator.start();
                }
            }, delay);
            // The posted runnable clears this again when it runs.
            expandTipsPending=true;
        }else{
            setExpandDesc(desc);
        }
    }

    /**
     * 设置折叠提示语及宽度
     */
    public void setExpandTipsWrapper(String title,String desc){
        // The texts are set first so that setExpandDesc has already chosen the title size (12 or
        // 14 sp) that the measurement below uses.
        setExpandTitle(title);
        setExpandDesc(desc);
        try{
            int width_title=(int)titleText.getPaint().measureText(title==null?"":title);
            int width_desc=(int)descText.getPaint().measureText(desc==null?"":desc);
            int max_text_width=width_title>width_desc?width_title:width_desc;

            // The bar fits the wider text plus the MIN_WIDTH dp circle and 40 dp more. For
            // example, text 300 px wide with dp(46) = 138 and dp(40) = 120 gives 558 px. Any
            // failure leaves the previous widths in place.
            barWidth=(int) (max_text_width+ResourceUtils.dp(MIN_WIDTH)+ ResourceUtils.dp(40));
            maxLeftMargin = ResourceUtils.screenWidth(getContext()) - barWidth;
            hiddenOffset = barWidth - ResourceUtils.dp(MIN_WIDTH);
        }catch (Throwable t){
        }
    }

    /**
     * Null or empty hides the title row.
     */
    public void setExpandTitle(String expandTitle) {
        if(StringUtils.isEmpty(expandTitle)){
            titleText.setVisibility(GONE);
        }else{
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(expandTitle);
        }
    }

    public void setListener(ProgressBarListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the value straight to the circle; its range is whatever CircleProgressView accepts.
     */
    public void setProgress(float progress) {
        progressView.setProgress(progress);
    }

    /**
     * Modes other than 1 and 2 are recorded but leave the current background.
     */
    public void setProgressBarBackground(int bgMode){
        if(progressBarBgMode==bgMode){
            return;
        }
        progressBarBgMode=bgMode;

        if(bgMode==1){
            expandLayout.setBackgroundResource(ResourceUtils.getResId(R.drawable.ym_solsavio_progressbar_expand_bg2,"ym_solsavio_progressbar_expand_bg2","drawable"));
        }else if(bgMode==2){
            expandLayout.setBackgroundResource(ResourceUtils.getResId(R.drawable.ym_solsavio_progressbar_expand_bg3,"ym_solsavio_progressbar_expand_bg3","drawable"));
        }
    }

    /**
     * Does nothing if the bar is already visible. It places the bar 14 dp from the right edge and
     * 58 dp from the top by changing the params in place; an exception, such as from params that
     * are not RelativeLayout params, is swallowed and the position stays.
     */
    public void show(){
        if(isShow()){
            return;
        }
        setVisibility(View.VISIBLE);
        try{
            RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();

            params.leftMargin=ResourceUtils.screenWidth(getContext())-barWidth-ResourceUtils.dp(14);
            params.topMargin=ResourceUtils.dp(58);
        }catch (Exception ex){}
    }

    /**
     * Same as show(), but with the caller's top margin in px.
     */
    public void show(int topMargin){
        if(isShow()){
            return;
        }
        setVisibility(View.VISIBLE);
        try{
            RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();

            params.leftMargin=ResourceUtils.screenWidth(getContext())-barWidth-ResourceUtils.dp(14);
            params.topMargin=topMargin;
        }catch (Exception ex){}
    }

    /**
     * Unlike show, this repositions even when already visible: 20 dp from the right and 180 dp
     * above the parent's bottom. That needs the parent to have a height already.
     */
    public void showBottom(){
        setVisibility(View.VISIBLE);
        try{
            RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
            params.leftMargin=ResourceUtils.screenWidth(getContext())-barWidth-ResourceUtils.dp(20);
            params.topMargin=((View)getParent()).getHeight()-ResourceUtils.dp(180);
        }catch (Exception ex){}
    }

    /**
     * Opens or closes the strip. Expanding an open bar with a positive delay only restarts the
     * auto-collapse timer, and collapsing a closed bar does nothing. Otherwise the flag flips at
     * once and the width animates over 300 ms; the auto-collapse is armed when an expand reaches
     * full width.
     */
    public void tryProgressBarExpand(final boolean expand, final long delay){
        if(expand&&expanded){
            if(delay>0L){
                removeCallbacks(collapseRunnable);
                postDelayed(collapseRunnable,delay);
            }
            return;
        }else{
            if(!expand&&!expanded){
                return;
            }
        }
        // Ending, not cancelling, jumps any running animation to its final value and fires its end
        // listener, so the new one starts from settled layout values.
        if(marginAnimator!=null){
            marginAnimator.end();
        }
        if(widthAnimator!=null){
            widthAnimator.end();
        }

        final int maxWidth=barWidth;
        final int minWidth=ResourceUtils.dp(MIN_WIDTH);

        expanded=expand;
        // Removed on collapse so that a timer left over from an earlier expand cannot fold a later
        // expansion.
        if(!expanded){
            removeCallbacks(collapseRunnable);
        }

        // move back into the screen if partly hidden
        final RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)getLayoutParams();
        final int marginLeft=params.leftMargin;

        // A negative left margin means the bar was dragged partly off the left edge. It slides to
        // screenWidth - barWidth, which equals maxLeftMargin, over 300 ms, on collapse as well as
        // on expand.
        if(marginLeft<0){
            marginAnimator= ValueAnimator.ofInt(marginLeft,ResourceUtils.screenWidth(getContext())-barWidth);
            marginAnimator.setDuration(300).addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value=(Integer)animation.getAnimatedValue();
                    params.leftMargin = value;
                    setLayoutParams(params);
                }
            });
            marginAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clears the field only if it still points to this animator, so an older
                    // animator ending cannot drop a newer one.
                    if(animation==marginAnimator){
                        marginAnimator=null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            marginAnimator.start();
        }

        // expand or shrink width
        expandLayout.setVisibility(View.VISIBLE);
        final ViewGroup.LayoutParams expandParams=expandLayout.getLayoutParams();
        final int initialWidth=expandParams.width;
        final int from=0;
        // The animated value is added to minWidth when expanding and taken from maxWidth when
        // collapsing. With minWidth 138 and maxWidth 900, expanding from width 138 runs 0 to 762
        // for widths 138 to 900, and collapsing from 900 runs 0 to 762 for widths 900 to 138.
        final int to=expand?maxWidth-initialWidth:initialWidth-minWidth;

        widthAnimator= ValueAnimator.ofInt(from,to);
        widthAnimator.setDuration(300).addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int value;
                if(expand) {
                    value=minWidth+(Integer) animation.getAnimatedValue();
                    // Reaching full width arms the auto-collapse; removing the callback first
                    // keeps a single pending run.
                    if(value>=maxWidth){
                        value=maxWidth;
                        if(delay>0L){
                            removeCallbacks(collapseRunnable);
                            postDelayed(collapseRunnable,delay);
                        }
                    }
                }else{
                    value=maxWidth-(Integer) animation.getAnimatedValue();
                    // At the minimum the strip is hidden, which makes isProgressBarExpand false.
                    if(value<=minWidth){
                        value=minWidth;
                        expandLayout.setVisibility(View.GONE);
                    }
                }

                ViewGroup.LayoutParams params = expandLayout.getLayoutParams();
                params.width = value;
                expandLayout.setLayoutParams(params);
            }
        });
        widthAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(animation==widthAnimator){
                    widthAnimator=null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        widthAnimator.start();
    }
}
