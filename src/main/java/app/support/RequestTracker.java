/*
 * Tracks a batch of Volley requests and reports once: onFinished when the pending count drops to
 * zero, or onError on the first failure. Callers add each request and attach the listeners from
 * getResponseListener and getErrorListener. After the first error, the active flag mutes any later
 * successes and errors.
 */
package app.support;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import network.CancellableRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestTracker {

    private final AtomicInteger pendingCount = new AtomicInteger();
    private final AtomicBoolean active = new AtomicBoolean(true);
    private final Callback callback;
    private final List<Request<?>> requests;
    /**
     * Gives each tracked request a 30-second timeout along with Volley's default retry count and
     * backoff.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    private Response.ErrorListener errorListener;

    public RequestTracker(Callback listener) {
        callback = listener;
        requests = Collections.synchronizedList(new ArrayList<Request<?>>());
    }

    /**
     * cancelAll sets active back to true, so active must be set to false after it runs. Swapping
     * the two steps would leave the tracker active after an error.
     */
    @MainThread
    private void onError(VolleyError error) {
        if (active.get()) {
            callback.onError(error);
            cancelAll();
        }
        // now, ignore all other errors and successes
        active.set(false);
    }

    @MainThread
    private <T> void onResponse(T response) {
        onRequestFinished();
    }

    @AnyThread
    public void add(@NonNull final CancellableRequest<?> request) {
        // Without a callback, nothing is tracked, counted or given the retry policy.
        if (callback != null) {
            pendingCount.incrementAndGet();
            request.setRetryPolicy(retryPolicy);
            requests.add(request);
        }
    }

    @AnyThread
    public synchronized void cancelAll() {
        for (Request<?> request : requests) {
            if (!request.isCanceled()) {
                request.cancel();
            }
        }
        requests.clear();
        pendingCount.set(0);
        active.set(true);
    }

    @NonNull
    @AnyThread
    public synchronized Response.ErrorListener getErrorListener() {
        if (errorListener == null) {
            // The error listener is created once and cached. The response listener is made new on
            // each call.
            errorListener = v -> onError(v);
        }
        return errorListener;
    }

    @AnyThread
    public synchronized <T> Response.Listener<T> getResponseListener() {
        return v -> onResponse(v);
    }

    @WorkerThread
    public void onRequestFinished() {
        // With two requests added, two successes take the count from 2 to 1 to 0, and onFinished
        // fires once. Because the test is ≤ 0, any extra finish past zero fires it again.
        if (pendingCount.decrementAndGet() <= 0 && active.get() && callback != null) {
            callback.onFinished();
        }
    }

    public interface Callback {
        @MainThread
        void onFinished();
        @MainThread
        void onError(VolleyError error);
    }
}
