/*
 * Empty subclass of BlinkyAction; nothing but the inherited auth action is carried.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class CloseCardAction extends BlinkyAction {
}
