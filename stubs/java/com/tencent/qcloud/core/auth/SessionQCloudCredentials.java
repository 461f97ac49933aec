// Stand-in for the COS upload SDK (not served by any registry): files are stored under the
// folder of the system property "cos.dir" and served at "cos.endpoint" (the backend stand-in sets
// both), with no cloud behind it.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.expiredTime = expiredTime;
    }

    /** All parts present and not expired (expiredTime in epoch seconds). */
    @Override
    public boolean isValid() {
        return secretId != null && secretKey != null && token != null && System.currentTimeMillis() / 1000 < expiredTime;
    }
}
