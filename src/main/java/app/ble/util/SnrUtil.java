package app.ble.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serial numbers that match a lock's answer to its request: 1..255, never 0.
 */
public abstract class SnrUtil {
    private static final AtomicInteger last = new AtomicInteger();

    public static int createSnr() {
        return last.updateAndGet(n -> n % 255 + 1);
    }
}
