/*
 * Default handling of a face verification response: logs its code and reason under the "zim" tag
 * and returns true.
 */
package cn.sollevel.nativechannel.zim;

import android.util.Log;

import com.alipay.face.api.ZIMResponse;

/**
 * 刷脸结果回调；默认记录结果并关闭刷脸界面
 */
public interface ZimVerifyCallback {

    default boolean response(ZIMResponse response) {
        Log.i("zim", "verify " + response.code + " " + response.reason);
        return true;
    }
}
