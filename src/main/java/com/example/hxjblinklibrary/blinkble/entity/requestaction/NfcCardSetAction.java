/*
 * Another field-less BlinkyAction; only the runtime type distinguishes it.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class NfcCardSetAction extends BlinkyAction {
}
