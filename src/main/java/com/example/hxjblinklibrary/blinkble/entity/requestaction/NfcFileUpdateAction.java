/*
 * Adds nothing to BlinkyAction; its type and auth action are all it holds.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class NfcFileUpdateAction extends BlinkyAction {
}
