// Stand-in for com.bytedance.embedapplog.IPicker of the ByteDance embed applog SDK (not served
// here): only show(boolean), which com.lannotix.ads.ActivityTracker calls.
package com.bytedance.embedapplog;

public interface IPicker {
    void show(boolean visible);
}
