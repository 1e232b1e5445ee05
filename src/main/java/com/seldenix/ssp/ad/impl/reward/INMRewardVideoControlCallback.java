/*
 * Events the reward video screen reports back while it plays: show, click, close, completion,
 * error, reward verification and render result. Click, close, completion and error also pass the
 * activity they happened in.
 */
package com.seldenix.ssp.ad.impl.reward;

import android.app.Activity;

/**
 * What NMRewardVideoActivity tells the reward video ad while it plays.
 */
public interface INMRewardVideoControlCallback {
    void onNMRewardVideoAdShow();

    void onNMRewardVideoAdClick(Activity activity);

    void onNMRewardVideoAdClose(Activity activity);

    void onNMRewardVideoComplete(Activity activity);

    void onNMRewardVideoError(Activity activity);

    void onNMRewardVideoVerify();

    void onNMRewardVideoAdRenderSuccess();

    void onNMRewardVideoAdRenderFail();
}
