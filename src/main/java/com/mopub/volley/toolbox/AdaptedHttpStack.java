/*
 * Runs a request on the wrapped legacy stack and rebuilds the Apache response as a Volley
 * HttpResponse. The status code and every header are copied, and the entity's length and content
 * stream are added when there is an entity. A connect timeout is rethrown as
 * SocketTimeoutException, and a length that does not fit in an int raises IOException.
 */
package com.mopub.volley.toolbox;

import com.mopub.volley.AuthFailureError;
import com.mopub.volley.Request;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Adapts a legacy {@link HttpStack} to {@link BaseHttpStack}.
 */
class AdaptedHttpStack extends BaseHttpStack {
    private final HttpStack stack;

    AdaptedHttpStack(HttpStack stack) {
        this.stack = stack;
    }

    @Override
    public com.mopub.volley.toolbox.HttpResponse executeRequest(
            com.mopub.volley.Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        org.apache.http.HttpResponse response;
        try {
            response = stack.performRequest(request, additionalHeaders);
        } catch (ConnectTimeoutException e) {
            throw new SocketTimeoutException(e.getMessage());
        }
        int statusCode = response.getStatusLine().getStatusCode();

        Header[] rawHeaders = response.getAllHeaders();
        List<com.mopub.volley.Header> headers =
                new ArrayList<>(rawHeaders.length);
        for (Header rawHeader : rawHeaders) {
            headers.add(new com.mopub.volley.Header(rawHeader.getName(), rawHeader.getValue()));
        }

        // With no entity, the response has only a status and headers, and no body.
        if (response.getEntity() == null) {
            return new com.mopub.volley.toolbox.HttpResponse(statusCode, headers);
        }

        long contentLength = response.getEntity().getContentLength();
        // Casting and comparing catches lengths above Integer.MAX_VALUE: 3,000,000,000 casts to a
        // negative int, which differs. An unknown length of -1 passes unchanged.
        if ((int) contentLength != contentLength) {
            throw new IOException("Response too large: " + contentLength);
        }

        return new com.mopub.volley.toolbox.HttpResponse(
                statusCode,
                headers,
                (int) response.getEntity().getContentLength(),
                response.getEntity().getContent());
    }
}
