/*
 * An empty BlinkyAction subtype, told apart from others by class alone.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class BleSetBlacklistKeyAction extends BlinkyAction {
}
