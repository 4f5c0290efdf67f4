/*
 * An unchecked exception that carries only a message, so callers need not declare it in throws
 * clauses.
 */
package com.dorrorex.framework.net;

public final class RequestException extends RuntimeException {
    public RequestException(String message) {
        super(message);
    }
}
