/*
 * Logging hook whose log method discards every message.
 */
package ui.feedback;

public abstract class Logger2 {
    public static void log(String log) {
    }
}
