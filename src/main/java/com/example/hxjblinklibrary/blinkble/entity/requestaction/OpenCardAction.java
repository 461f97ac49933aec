/*
 * Empty subclass; the inherited auth action is the only data carried.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class OpenCardAction extends BlinkyAction {
}
