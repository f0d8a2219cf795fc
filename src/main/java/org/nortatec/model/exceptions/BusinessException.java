/*
 * Unchecked, message-only exception; tests expect result code 500 carrying its message.
 */
package org.nortatec.model.exceptions;

public class BusinessException extends RuntimeException {
    public BusinessException(String message) {
        super(message);
    }
}
