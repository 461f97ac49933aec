/*
 * Field-less BlinkyAction subtype, identified by its class and auth action.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class SetZoneValueAction extends BlinkyAction {
}
