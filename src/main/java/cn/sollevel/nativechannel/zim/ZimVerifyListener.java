/*
 * Bridges the face SDK to app code: each ZIMCallback response is handed to the wrapped
 * ZimVerifyCallback, and that callback's boolean is returned to the SDK unchanged.
 */
package cn.sollevel.nativechannel.zim;

import com.alipay.face.api.ZIMCallback;
import com.alipay.face.api.ZIMResponse;

/**
 * 刷脸 SDK 回调，将结果交给 ZimVerifyCallback
 */
public final class ZimVerifyListener implements ZIMCallback {

    public final ZimVerifyCallback callback;

    public ZimVerifyListener(ZimVerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean response(ZIMResponse response) {
        return callback.response(response);
    }
}
