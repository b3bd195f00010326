/*
 * Checked exception declared by ensureReady, which both token methods return as failed Tasks.
 */
package app.auth;

final class RecaptchaException extends Exception {
    // empty
}
