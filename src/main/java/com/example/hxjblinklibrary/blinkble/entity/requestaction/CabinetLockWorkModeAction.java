/*
 * Declares nothing new; instances hold only the inherited BlinkyAction auth action.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class CabinetLockWorkModeAction extends BlinkyAction {
}
