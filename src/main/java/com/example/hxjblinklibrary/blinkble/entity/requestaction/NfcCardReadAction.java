/*
 * Declares no members; holds just the inherited BlinkyAction auth action.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class NfcCardReadAction extends BlinkyAction {
}
