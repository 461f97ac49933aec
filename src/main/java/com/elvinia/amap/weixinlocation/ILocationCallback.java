package com.elvinia.amap.weixinlocation;

import com.amap.api.services.core.PoiItem;

import java.io.Serializable;

/**
 * Hears the place picked on the location screen. It travels in the screen's intent, so an
 * implementation reaches the page through static state, not through fields of its own.
 */
public interface ILocationCallback extends Serializable {
    void onLocationSelected(PoiItem item);
}
