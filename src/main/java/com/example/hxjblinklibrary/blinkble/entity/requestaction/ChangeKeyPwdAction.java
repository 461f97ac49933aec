/*
 * Adds a user id plus old and new password strings, without setters.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class ChangeKeyPwdAction extends BlinkyAction {
    public int userId;
    public String oldPassword;
    public String newPassword;
}
