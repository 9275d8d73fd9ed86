/*
 * Turns a Volley error's response body into the app's error models by decoding the bytes as a
 * string and parsing that string as JSON with JsonParser. One method reads a single
 * ErrorCodeResponse. The other reads an array of MBApiErrorResponse and keeps only the first
 * entry.
 */
package app.helpers;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mindbodyonline.android.api.sales.model.MBApiErrorResponse;
import com.mindbodyonline.domain.apiModels.ErrorCodeResponse;

import json.JsonParser;

public class VolleyErrors extends Volley {

    /**
     * Takes a Volley {@link com.android.volley.VolleyError} and returns an instance of
     * a {@link com.mindbodyonline.domain.apiModels.ErrorCodeResponse}, or null when the error
     * carries no response data.
     */
    public static ErrorCodeResponse parseErrorCodeResponse(VolleyError volleyError) {
        if (volleyError != null &&
                volleyError.networkResponse != null &&
                volleyError.networkResponse.data.length > 0) {
            // The bytes are decoded with the platform default charset.
            return JsonParser.fromJson(new String(volleyError.networkResponse.data), ErrorCodeResponse.class);
        }
        return null;
    }

    /**
     * Takes a Volley {@link com.android.volley.VolleyError} and returns a
     * {@link com.mindbodyonline.android.api.sales.model.MBApiErrorResponse} instance.
     */
    public static MBApiErrorResponse parseApiErrorResponse(VolleyError volleyError) {
        MBApiErrorResponse[] errorArray = null;
        // An empty body is treated the same as having no response.
        if (volleyError != null &&
                volleyError.networkResponse != null &&
                volleyError.networkResponse.data.length > 0) {
            errorArray = JsonParser.fromJson(
                    new String(volleyError.networkResponse.data),
                    MBApiErrorResponse[].class
            );
        }

        final MBApiErrorResponse apiErrorResponse;
        // With no body, or an empty or unparsed array, callers get a new empty MBApiErrorResponse
        // instead of null.
        if (errorArray != null && errorArray.length > 0) {
            apiErrorResponse = errorArray[0];
        } else {
            apiErrorResponse = new MBApiErrorResponse();
        }

        return apiErrorResponse;
    }
}
