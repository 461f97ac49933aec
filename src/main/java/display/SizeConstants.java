package display;

/**
 * The screen size in pixels, set from the display metrics at start (AnalyzeManager.init); the QR
 * viewfinder sizes its frame from it.
 */
public class SizeConstants {
    public static int screenWidth;
    public static int screenHeight;
}
