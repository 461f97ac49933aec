/*
 * Empty subtype of BlinkyAction, carrying only the auth action it inherits.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class LiftGoNumberAction extends BlinkyAction {
}
