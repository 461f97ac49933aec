// Stand-in for the smart-home cloud SDK (not served by any registry; the cloud that runs scenes is
// not rebuilt): called members only.
package com.tuya.smart.home.sdk.bean.scene;

public class SceneBean {
    private String id;
    private String name;
    private boolean enabled = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
