/*
 * A BlinkyAction with no added fields; its class alone marks the command.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class HeartbeatAction extends BlinkyAction {
}
