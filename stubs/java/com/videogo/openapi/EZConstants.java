// Stand-in for the EZ camera SDK's constants (not served by any registry).
package com.videogo.openapi;

public class EZConstants {
    public enum EZDefenceStatus {
        EZDefence_IPC_OPEN,
        EZDefence_IPC_CLOSE
    }
}
