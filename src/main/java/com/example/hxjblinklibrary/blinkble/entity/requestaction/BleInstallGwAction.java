/*
 * Empty BlinkyAction subclass; the type itself selects the command, with inherited auth.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class BleInstallGwAction extends BlinkyAction {
}
