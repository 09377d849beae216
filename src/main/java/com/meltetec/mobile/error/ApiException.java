/*
 * Checked exception that carries a numeric result code with its message.
 */
package com.meltetec.mobile.error;

public final class ApiException extends Exception {
    public final int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }
}
