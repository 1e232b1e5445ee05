// Stand-in for the CJ ad SDK's listener of the same name (the real SDK is not served): the callbacks the app implements.
package cj.mobile.listener;

public interface CJInitListener {
    void initSuccess();
    void initFailed(String code);
}
