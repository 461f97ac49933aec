/*
 * Empty BlinkyAction subclass carrying only the inherited auth action.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class NfcFileDownLoadAction extends BlinkyAction {
}
