// Stand-in for the EZ camera SDK's inner exception (not served by any registry).
package com.videogo.exception;

public class InnerException extends Exception {
    public InnerException(String message) {
        super(message);
    }
}
