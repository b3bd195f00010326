/*
 * Defines a provider of asynchronously fetched string tokens, an identifier, and token listeners.
 */
package app.tokens;

import com.google.android.gms.tasks.Task;

public interface TokenProvider {
    public Task<String> getToken();
    public String getIdentifier();
    void addTokenListener(TokenListener tokenListener);

    interface TokenListener {}
}
