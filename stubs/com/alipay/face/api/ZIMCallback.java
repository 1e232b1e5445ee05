// Stand-in for the ZIM face-check SDK's result callback (the SDK is not served).
package com.alipay.face.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
