/*
 * Supplies the current access token, possibly null, by direct read or as an observable, and
 * registers token listeners.
 */
package auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import reactive.ValueObservable;

public interface TokenProvider {
    @Nullable
    String getAccessToken();
    @NonNull
    ValueObservable<String> observeAccessToken();

    public static interface TokenListener {
    }

    void registerListener(TokenListener tokenListener);
}
