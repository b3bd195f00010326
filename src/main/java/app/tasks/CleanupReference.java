/*
 * Phantom reference that runs a cleanup action once, either when its referent is collected and the
 * reference is handled from the queue, or when performCleanup is called directly. Membership in
 * the shared set decides whether the action still has to run.
 */
package app.tasks;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

final class CleanupReference extends PhantomReference implements ServiceFactory.Cleanable {
    private final Set trackedRefs;
    private final Runnable cleanupAction;

    CleanupReference(Object obj, ReferenceQueue referenceQueue, Set set, Runnable runnable, Tracker tracker) {
        super(obj, referenceQueue);
        this.trackedRefs = set;
        this.cleanupAction = runnable;
    }

    @Override // app.tasks.ServiceFactory.Cleanable
    public final void performCleanup() {
        // Only the call that actually removes this reference from the set goes on, so repeated
        // calls run the action at most once.
        if (!this.trackedRefs.remove(this)) {
            return;
        }
        clear();
        this.cleanupAction.run();
    }
}
