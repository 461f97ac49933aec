/*
 * No added fields; instances carry only the BlinkyAction auth action.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class OpenLockAction extends BlinkyAction {
}
