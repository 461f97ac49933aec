// Stand-in for the smart-home SDK's helpers (not served by any registry).
package com.tuya.smart.asynclib.schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadEnv {
    private static final ExecutorService IO = Executors.newCachedThreadPool();

    /** The executor for file and network work. */
    public static Executor io() {
        return IO;
    }
}
