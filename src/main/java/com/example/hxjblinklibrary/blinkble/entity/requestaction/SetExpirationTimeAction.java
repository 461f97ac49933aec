/*
 * Declares no members, relying entirely on the inherited BlinkyAction auth action.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class SetExpirationTimeAction extends BlinkyAction {
}
