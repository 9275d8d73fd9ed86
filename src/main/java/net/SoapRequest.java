/*
 * Turns a subclass's operation into a Volley POST: the constructor fixes the URL, Volley then asks
 * for headers and body, the worker thread parses the reply bytes with the subclass's XML parser,
 * and the result reaches the success listener. Subclasses supply three hooks: the parser, the body
 * builder and the action name. The auth flag is read when the queue builds the body, so it must be
 * set before execute.
 */
package net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.weldaza.fma.model.BaseLorreNorResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.helpers.UrlBuilder;
import app.pair.LabelPair;
import app.xml.parsers.XmlParsing;
import app.xml.parsers.XmlResponseParser;
import di.ModulesKt;
import di.ServiceLocator;
import network.CancellableRequest;

/**
 * A SOAP call as a Volley request: POSTs the envelope that {@link #buildBody} makes to a service path
 * of the SOAP server, with the operation in the SOAPAction header, and reads the reply with
 * {@link #getParser()}. When auth is required the body carries the account's label pair; the
 * headers carry the signed-in user's token as for the other requests (UrlBuilder's current-user
 * headers).
 *
 * @param <P> what the body is built from
 * @param <R> the reply
 */
public abstract class SoapRequest<P, R extends BaseLorreNorResponse> extends CancellableRequest<R> {
    private final P bodyParams;
    private final Response.Listener<R> successListener;
    /**
     * Defaults to true, so every request sends the account pair unless setAuthRequired(false) is
     * called first.
     */
    private boolean authRequired = true;

    protected SoapRequest(String path, P bodyParams, Response.ErrorListener errorListener,
                          Response.Listener<R> successListener) {
        super(Method.POST, serverUrl() + path, errorListener);
        this.bodyParams = bodyParams;
        this.successListener = successListener;
    }

    /** The app's one server URL setting (di.serverBaseUrl), read when the request is made. */
    private static String serverUrl() {
        String url = ModulesKt.serverBaseUrl(ServiceLocator.get(Context.class));
        // Drops one trailing slash so the path supplies the separator; e.g. a base ending in
        // "/api/" becomes "/api", and a path "/Svc.asmx" then joins with a single slash.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    protected abstract XmlResponseParser<R> getParser();

    protected abstract String buildBody(LabelPair auth, P bodyParams);

    protected abstract String getSoapAction();

    public void setAuthRequired(boolean authRequired) {
        this.authRequired = authRequired;
    }

    /** Adds this request to the app's Volley queue. */
    public void execute() {
        ServiceLocator.get(RequestQueue.class).add(this);
    }

    public void send() {
        execute();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = UrlBuilder.createCurrentUserHeaders();
        // Put after the user headers, so this value wins over any SOAPAction key they might hold.
        headers.put("SOAPAction", getSoapAction());
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "text/xml; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // The pair is looked up when the body is built, so it reflects the account current then;
        // with auth off, null is passed to buildBody.
        LabelPair auth = authRequired ? ServiceLocator.get(LabelPair.class) : null;
        return buildBody(auth, bodyParams).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<R> parseNetworkResponse(NetworkResponse response) {
        try {
            XmlResponseParser<R> parser = getParser();
            // Decodes the raw bytes as UTF-8 regardless of any charset in the response headers.
            R result = XmlParsing.parse(
                    new InputStreamReader(new ByteArrayInputStream(response.data), StandardCharsets.UTF_8),
                    parser.parseContext(), parser);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(R response) {
        successListener.onResponse(response);
    }
}
