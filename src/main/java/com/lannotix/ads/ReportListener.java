/*
 * Callback contract reporting success, failure and completion of a report request.
 */
package com.lannotix.ads;

public interface ReportListener {
    void onSuccess(AdListener tokenId);
    void onFailure(BooleanCallback code);
    void onFinish();
}
