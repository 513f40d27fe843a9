package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK's registration callback (not served here).
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
