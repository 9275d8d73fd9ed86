/*
 * Carries the state of a batch of payment-configuration requests: a pending counter, the
 * configuration, a list and a listener. When a task finishes, it hands that state and the result
 * to PaymentConfigurationLoader.handleResult. Failures go to the default handler in TaskCallbacks.
 */
package app.helpers;

import com.android.volley.Response;
import com.mindbodyonline.android.api.sales.model.payments.PaymentConfiguration;
import com.mindbodyonline.android.util.TaskCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import util.TaskCallbacks;

/**
 * Passes a task result, together with the shared request state, on to
 * {@link PaymentConfigurationLoader}.
 */
public final class PaymentConfigCallback implements TaskCallback {

    /**
     * An AtomicInteger, so callbacks holding the same counter update it atomically.
     */
    public final AtomicInteger pendingCount;
    public final PaymentConfiguration paymentConfiguration;
    public final List pendingItems;
    public final Response.Listener listener;

    public PaymentConfigCallback(AtomicInteger pendingCount,
                          PaymentConfiguration paymentConfiguration,
                          List pendingItems,
                          Response.Listener listener) {

        this.pendingCount = pendingCount;
        this.paymentConfiguration = paymentConfiguration;
        this.pendingItems = pendingItems;
        this.listener = listener;
    }

    @Override
    public final void onResult(Object value) {
        // The result is forwarded unchanged; all counting and list handling happen in
        // handleResult.
        PaymentConfigurationLoader.handleResult(pendingCount, paymentConfiguration, pendingItems, listener, value);
    }

    @Override
    public void onFailure() {
        TaskCallbacks.defaultOnFailure(this);
    }

}
