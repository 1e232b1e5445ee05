// Stand-in for the ZIM face-check SDK's verify result.
package com.alipay.face.api;

public class ZIMResponse {
    public int code;
    public String reason;
    public String msg;
}
