/*
 * Drives a splash ad shown by SplashActivity. Each callback is first forwarded to the static
 * CallbackHolder.splashListener when one is set, and then the activity is updated. Load shows the
 * ad in the activity's container, a click sets shouldFinish, close finishes the activity unless it
 * was paused, and an error finishes it without that check.
 */
package cn.sollevel.nativechannel.ad;

import android.util.Log;

import cj.mobile.listener.CJSplashListener;

import cn.sollevel.nativechannel.SplashActivity;

/**
 * 启动页广告回调接口实现类
 */
public final class SplashActivityListener implements CJSplashListener {
    
    public final SplashActivity splashActivity;
    
    /**
     * 构造函数
     * 
     * @param splashActivity 启动页Activity实例
     */
    public SplashActivityListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
    
    @Override
    public void onShow() {
        // 广告展示，转发给已注册的开屏回调
        if (CallbackHolder.splashListener != null) {
            CallbackHolder.splashListener.onShow();
        }
    }
    
    @Override
    public void onClick() {
        // 广告点击，转发给已注册的开屏回调
        if (CallbackHolder.splashListener != null) {
            // The holder is checked on every call because the static listener may be unset;
            // forwarding is then skipped, but the local handling still runs.
            CallbackHolder.splashListener.onClick();
        }
        
        Log.e("aaaa", "onClick");
        
        // 标记广告已被点击
        splashActivity.shouldFinish = true;
    }
    
    @Override
    public void onClose() {
        // 广告关闭，转发给已注册的开屏回调
        if (CallbackHolder.splashListener != null) {
            CallbackHolder.splashListener.onClose();
        }
        
        // 如果Activity没有暂停，则结束Activity
        if (!splashActivity.wasPaused) {
            splashActivity.finish();
        }
        
        Log.e("aaaa", "onClose");
    }
    
    @Override
    public void onError(String code, String msg) {
        // 广告加载或执行错误，转发给已注册的开屏回调
        if (CallbackHolder.splashListener != null) {
            // Unlike onClose, the finish that follows does not consult wasPaused.
            CallbackHolder.splashListener.onError(code, msg);
        }
        
        // 错误时关闭Activity
        splashActivity.finish();
    }
    
    @Override
    public void onLoad() {
        // 广告加载成功，转发给已注册的开屏回调
        if (CallbackHolder.splashListener != null) {
            CallbackHolder.splashListener.onLoad();
        }
        
        // 加载成功后立即显示广告
        splashActivity.cjSplash.showAd(splashActivity.container);
    }
}
