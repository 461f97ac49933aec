/*
 * No own state; carries only the BlinkyAction auth action and its type.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class BleNfcCardFunctionAction extends BlinkyAction {
}
