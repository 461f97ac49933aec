/*
 * Holds the integer resource ID of the raw resource beep.
 */
package com.elvinia.w20sdk;

public final class R$raw {
    public static final int beep = 2131755008;

    private R$raw() {}
}
