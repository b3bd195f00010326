/*
 * A callback with one no-argument method, called on completion.
 */
package app.listener;

public interface OnCompleteListener2 {
    void onComplete();
}
