/*
 * A BlinkyAction subtype with no fields of its own declared.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class NfcIssuerUrlAction extends BlinkyAction {
}
