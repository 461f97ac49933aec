package com.example.hxjblinklibrary.blinkble.profile.client;

/**
 * A remote party that builds the handshake commands and reads their replies in place of the
 * local keys. Each answer comes back as hex through RequestComplection.
 */
public interface IHxBleSecureAuth {
    void getSessionIdCmd(int keyGroupId, int snr, String mac, RequestComplection complection);

    void getAESKeyCmd(int keyGroupId, int snr, String sessionId, String mac, RequestComplection complection);

    void getAuthCmd(int keyGroupId, int snr, String sessionId, String aesKey, String mac, RequestComplection complection);

    void parseSessionId(String mac, String response, RequestComplection complection);

    void parseAESKey(String mac, String response, RequestComplection complection);

    interface RequestComplection {
        void callback(String data);
    }
}
