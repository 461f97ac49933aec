/*
 * Push callback that receives the tags listed for this device and clears them before binding one
 * tag to an alias.
 */
package com.elvinia.mahu.client.surface.base;

import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;

class ListTagsCallback implements CommonCallback {
    /**
     * Alias the tag is bound to; tag is the single tag bound at the end of each path.
     */
    final String alias;
    final String tag;

    ListTagsCallback(String alias, String tag) {
        this.alias = alias;
        this.tag = tag;
    }


    @Override
    public void onSuccess(String s) {
        Log.d("DataJSObject", "listTagsByDevice onSuccess: " + s);
        if (s != null && !s.isEmpty()) {
            // Tags arrive comma-separated, e.g. "a,b" gives ["a", "b"]; they are unbound from the
            // device with no follow-up and from the alias with UnbindTagCallback, which then binds
            // the tag.
            String[] tags = s.split(",");
            DataJSObject.unbindTagByDeviceTags(tags, this.alias, null);
            DataJSObject.unbindTagByAliasTags(tags, this.alias, new UnbindTagCallback(this, s));
        } else {
            // No tags listed: the tag is bound at once.
            DataJSObject.bindTagByAlias(this.tag, this.alias, DataJSObject.getBindTagCallback());
        }
    }

    @Override
    public void onFailed(String s, String s1) {
        Log.d("DataJSObject", "listTagsByDevice onFailed: " + s + s1);
        // A failed listing still binds the tag and skips both unbind steps.
        DataJSObject.bindTagByAlias(this.tag, this.alias, DataJSObject.getBindTagCallback());
    }
}
