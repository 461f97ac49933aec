/*
 * A subclass of BlinkyAction that declares no members beyond what it inherits.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class BleLockInsideAction extends BlinkyAction {
}
