package com.example.hxjblinklibrary.blinkble.entity.reslut;

/**
 * A lock's identity as it answers on pairing or a DNA read, and as the app stores it as JSON:
 * MAC (12 hex digits, no colons), protocol version, the root, user and temporary-user auth
 * codes, the DNA AES key (32 hex digits), the RF module type and the feature bits.
 */
public class DnaInfo {
    public String mac;
    public int protocolVer;
    public String authorizedRoot;
    public String authorizedUser;
    public String authorizedTempUser;
    public String dnaAes128Key;
    public int rFMoudleType;
    public int menuFeature;

    public int getMenuFeature() {
        return menuFeature;
    }

    public String getAuthorizedRoot() {
        return authorizedRoot;
    }

    public String getDnaAes128Key() {
        return dnaAes128Key;
    }

    @Override
    public String toString() {
        return "DnaInfo{mac='" + mac + "', protocolVer=" + protocolVer
                + ", authorizedRoot='" + authorizedRoot + "', authorizedUser='" + authorizedUser
                + "', authorizedTempUser='" + authorizedTempUser + "', rFMoudleType=" + rFMoudleType
                + ", menuFeature=" + menuFeature + '}';
    }
}
