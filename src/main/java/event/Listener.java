package event;

/**
 * A listener kept under a key until the notifications it belongs to are cleared.
 */
public interface Listener {
}
