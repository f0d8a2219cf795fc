/*
 * Unchecked, message-only exception; tests expect code 500 and its message mailed.
 */
package org.nortatec.model.exceptions;

public class EmailNotifyException extends RuntimeException {
    public EmailNotifyException(String message) {
        super(message);
    }
}
