// Stand-in for the EZ demo app's verify code input (not served by any registry): its listener.
package com.videogo.ui.util;

public class VerifyCodeInput {
    public interface VerifyCodeErrorListener {
        void verifyCodeError();
    }
}
