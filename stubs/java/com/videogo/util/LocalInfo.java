// Stand-in for the EZ camera SDK's screen facts (not served by any registry).
package com.videogo.util;

public class LocalInfo {
    private static final LocalInfo instance = new LocalInfo();
    private int screenWidth;
    private int screenHeight;
    private int navigationBarHeight;

    public static LocalInfo getInstance() {
        return instance;
    }

    public void setScreenWidthHeight(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setNavigationBarHeight(int height) {
        navigationBarHeight = height;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
