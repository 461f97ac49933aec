/*
 * Adds nothing to BlinkyAction, so only its type and auth action identify it.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class BleCheckDeviceStateAction extends BlinkyAction {
}
