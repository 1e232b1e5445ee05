// Stand-in for the CJ ad SDK's listener of the same name (the real SDK is not served): the callbacks the app implements.
package cj.mobile.listener;

public interface CJInterstitialListener {
    void onLoad();
    void onShow();
    void onClick();
    void onClose();
    void onError(String code, String msg);
}
