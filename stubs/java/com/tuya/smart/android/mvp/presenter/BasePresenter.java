// Stand-in for the smart-home SDK's presenter base (not served by any registry).
package com.tuya.smart.android.mvp.presenter;

public class BasePresenter {
    public void onDestroy() {
    }
}
