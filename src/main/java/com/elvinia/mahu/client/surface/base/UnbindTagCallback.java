/*
 * Push callback for unbinding tags from an alias that goes on, after success and after failure
 * alike, to bind the pending tag to the alias held by the ListTagsCallback.
 */
package com.elvinia.mahu.client.surface.base;

import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;

class UnbindTagCallback implements CommonCallback {
    final ListTagsCallback listTagsCallback;
    /**
     * Receives the raw comma-separated tag list from ListTagsCallback, not an alias, and is used
     * only in the success log.
     */
    final String alias;

    UnbindTagCallback(ListTagsCallback listTagsCallback, String alias) {
        this.listTagsCallback = listTagsCallback;
        this.alias = alias;
    }

    @Override
    public void onSuccess(String s) {
        Log.d("DataJSObject", "unbindTagByAlias onSuccess: " + alias);
        // Tag and alias both come from the listing callback, not from this object's own alias
        // field.
        DataJSObject.bindTagByAlias(this.listTagsCallback.tag, this.listTagsCallback.alias, DataJSObject.getBindTagCallback());
    }

    @Override
    public void onFailed(String s, String s1) {
        Log.e("DataJSObject", "unbindTagByAlias onFailed:" + s + "--" + s1);
        DataJSObject.bindTagByAlias(this.listTagsCallback.tag, this.listTagsCallback.alias, DataJSObject.getBindTagCallback());
    }
}
