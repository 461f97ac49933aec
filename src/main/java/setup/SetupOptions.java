package setup;

/**
 * The options a dialog is set up with.
 */
public class SetupOptions {
}
