// Stand-in for the CJ ad SDK's listener of the same name (the real SDK is not served): the callbacks the app implements.
package cj.mobile.listener;

public interface CJRewardListener {
    void onLoad();
    void onShow();
    void onClick();
    void onVideoStart();
    void onVideoEnd();
    void onReward(String requestId);
    void onClose();
    void onError(String code, String msg);
}
