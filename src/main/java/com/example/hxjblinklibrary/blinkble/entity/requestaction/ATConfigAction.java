/*
 * A BlinkyAction with no fields of its own, only the inherited auth action.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class ATConfigAction extends BlinkyAction {
}
