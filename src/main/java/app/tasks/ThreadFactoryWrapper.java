/*
 * Thread factory that leaves thread creation to the wrapped factory but hands it a lambda, so each
 * task runs through ThreadPool.runWrapped on the new thread.
 */
package app.tasks;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactoryWrapper implements ThreadFactory {
    public final ThreadFactory threadFactory;

    public ThreadFactoryWrapper(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        return threadFactory.newThread(() -> ThreadPool.runWrapped(runnable));
    }
}
