/*
 * A task whose timeout follows the last isFinished call: isFinished stores the base result in
 * finished, and getTimeout then returns Long.MAX_VALUE if that was true, else 0.
 */
package com.lannotix.ads;

import android.content.Context;

public class PersistentTask extends BaseTask {
    public boolean finished;

    public PersistentTask(Context ctx, TaskConfig config, TaskListener listener, TaskCallback callback) {
        super(ctx, config, listener, callback);
    }

    @Override
    public boolean isFinished() {
        return finished = super.isFinished();
    }

    @Override
    public long getTimeout() {
        return finished ? Long.MAX_VALUE : 0;
    }
}
