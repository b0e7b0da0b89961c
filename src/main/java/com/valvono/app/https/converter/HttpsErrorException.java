package com.valvono.app.https.converter;

/**
 * An error reported by the server; RetrofitCallback shows its message as it is.
 */
public class HttpsErrorException extends RuntimeException {

    public HttpsErrorException(String message) {
        super(message);
    }
}
