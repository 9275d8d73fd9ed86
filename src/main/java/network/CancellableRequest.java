/*
 * Adds nothing to Volley's Request; it only forwards method, URL and error listener, giving
 * grouped requests one common type.
 */
package network;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * A Volley request that a {@link app.support.RequestTracker} can hold and cancel with the others of
 * its group.
 */
public abstract class CancellableRequest<T> extends Request<T> {
    protected CancellableRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }
}
