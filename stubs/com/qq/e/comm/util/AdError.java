package com.qq.e.comm.util;

/**
 * Stand-in for the GDT (Tencent ad network) SDK's error: a code and a message.
 */
public class AdError {
    public final int errorCode;
    public final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
