package cn.sollevel.nativechannel.ad;

/**
 * ClassName : cn.sollevel.nativechannel.ad
 * Description : 全局静态回调持有类
 *               在启动 SplashActivity 前由 JsBridge 设置开屏广告回调
 */
public final class CallbackHolder {

    /** 开屏广告回调 */
    public static SplashAdListener splashListener;
}
