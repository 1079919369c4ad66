/* Stand-in for React Native's JSApplicationIllegalArgumentException: reaches JS as an error. */
package com.facebook.react.bridge;

public class JSApplicationIllegalArgumentException extends RuntimeException {
    public JSApplicationIllegalArgumentException(String message) {
        super(message);
    }
}
