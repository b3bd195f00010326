/*
 * Shared runnable that does nothing; its private constructor keeps NO_OP the only instance.
 */
package app.tasks;

public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable NO_OP = new NoOpRunnable();

    @Override // java.lang.Runnable
    public final void run() {
    }

    private NoOpRunnable() {
    }
}
