/*
 * Unchecked, message-only exception; tests expect result code 403 for it.
 */
package org.nortatec.model.exceptions;

public class AuthenticationException extends RuntimeException {
    public AuthenticationException(String message) {
        super(message);
    }
}
