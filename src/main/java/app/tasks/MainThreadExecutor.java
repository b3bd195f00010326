/*
 * Single-instance executor that posts each runnable to the handler of ML Kit's task executor
 * instead of running it on the calling thread.
 */
package app.tasks;

import com.google.mlkit.common.sdkinternal.MLTaskExecutor;

import java.util.concurrent.Executor;

enum MainThreadExecutor implements Executor {
    INSTANCE;

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        MLTaskExecutor.getInstance().getHandler().post(runnable);
    }
}
