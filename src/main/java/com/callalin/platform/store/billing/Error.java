/*
 * Carries one failure as three fixed fields set once in the constructor; createError builds it
 * either from a Constants.ErrorCode or from a raw code and texts, and toString prints all three on
 * one brace-wrapped line for logs.
 */
package com.callalin.platform.store.billing;

/**
 * Why a billing call or transaction failed: a code (Constants.ErrorCode or the stamp server's),
 * a message and a description.
 */
public class Error {
    private final int code;
    private final String message;
    private final String description;

    protected Error(int code, String message, String description) {
        this.code = code;
        this.message = message;
        this.description = description;
    }

    public static Error createError(Constants.ErrorCode errorCode) {
        // An ErrorCode has only one text, so that text fills both the message and the description.
        return new Error(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage());
    }

    public static Error createError(int code, String message, String description) {
        return new Error(code, message, description);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "{code:" + code + ", message:" + message + ", description:" + description + "}";
    }
}
