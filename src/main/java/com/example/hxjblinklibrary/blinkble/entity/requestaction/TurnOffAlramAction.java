/*
 * Empty BlinkyAction subclass holding only the auth action it inherits.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class TurnOffAlramAction extends BlinkyAction {
}
