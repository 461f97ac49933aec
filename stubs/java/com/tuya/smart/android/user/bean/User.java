// Stand-in for the smart-home cloud SDK's user (not served by any registry).
package com.tuya.smart.android.user.bean;

public class User {
    private final String uid;

    public User(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "User{uid=" + uid + '}';
    }
}
