// Stand-in for the smart-home cloud SDK's scene (not served by any registry).
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.api.IResultCallback;

public interface ITuyaSmartScene {
    void executeScene(IResultCallback callback);

    void enableScene(String sceneId, IResultCallback callback);

    void disableScene(String sceneId, IResultCallback callback);

    void deleteScene(IResultCallback callback);
}
