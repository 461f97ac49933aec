/*
 * No state beyond BlinkyAction, so the auth action is its whole payload.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class NfcCardWriteAction extends BlinkyAction {
}
