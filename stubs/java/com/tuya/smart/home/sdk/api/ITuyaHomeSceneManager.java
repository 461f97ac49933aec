// Stand-in for the smart-home cloud SDK's scene list (not served by any registry).
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

import java.util.List;

public interface ITuyaHomeSceneManager {
    void getSceneList(long homeId, ITuyaResultCallback<List<SceneBean>> callback);
}
