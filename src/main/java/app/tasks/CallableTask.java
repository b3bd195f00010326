/*
 * Runnable that runs a Callable and settles a TaskCompletionSource with the outcome, so the work
 * can be posted to any executor while callers wait on the source's Task. A returned value becomes
 * the task result, and an MlKitException is passed on unchanged.
 */
package app.tasks;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.common.MlKitException;

import java.util.concurrent.Callable;

public final class CallableTask implements Runnable {
    public final Callable callable;
    public final TaskCompletionSource taskSource;

    public CallableTask(Callable callable, TaskCompletionSource taskCompletionSource) {
        this.callable = callable;
        this.taskSource = taskCompletionSource;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object result;
        try {
            result = callable.call();
        } catch (MlKitException e) {
            taskSource.setException(e);
            return;
        } catch (Exception e) {
            // Any other exception is wrapped with status INTERNAL, keeping the original as the cause.
            taskSource.setException(new MlKitException("Internal error has occurred when executing ML Kit tasks", MlKitException.INTERNAL, e));
            return;
        }
        taskSource.setResult(result);
    }
}
