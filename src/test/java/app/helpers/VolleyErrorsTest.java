/*
 * Checks how VolleyErrors turns a failed reply's JSON body into an error model. An object body
 * gives the code model with its ErrorCode and Message. An array body gives the other model from
 * its first entry, and an empty array or a null error gives that model with null fields. An error
 * without a response gives no code model at all.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.util.Collections;

import org.junit.Test;

public class VolleyErrorsTest {
    private static VolleyError error(String body) {
        // Every reply is a 400 with no headers, so only the body differs between cases.
        return new VolleyError(new NetworkResponse(400, body.getBytes(), false, 0, Collections.emptyList()));
    }

    @Test
    public void errorBodiesMapToTheirModelsAndMissingBodiesToDefaults() {
        assertEquals("Class full", VolleyErrors.parseErrorCodeResponse(error("{\"ErrorCode\":601,\"Message\":\"Class full\"}")).getMessage());
        assertEquals(601, VolleyErrors.parseErrorCodeResponse(error("{\"ErrorCode\":601}")).getErrorCode());
        assertNull(VolleyErrors.parseErrorCodeResponse(new VolleyError("no response")));

        assertEquals("Declined", VolleyErrors.parseApiErrorResponse(error("[{\"Code\":\"Declined\"},{\"Code\":\"x\"}]")).getCode());
        assertNull(VolleyErrors.parseApiErrorResponse(error("[]")).getCode());
        assertNull(VolleyErrors.parseApiErrorResponse(null).getMessage());
    }
}
