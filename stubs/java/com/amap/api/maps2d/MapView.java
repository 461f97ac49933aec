// Stand-in (map servers): the 2D map view, in place of the served one that draws tiles from the
// map servers. It shows a plain map area; its AMap keeps the markers and the camera the screen
// sets (through the served AMap over a small IAMap of its own).
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.interfaces.IAMap;
import com.amap.api.interfaces.IMarker;
import com.amap.api.interfaces.IUiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private AMap map;
    /** The markers on the map and the last camera the screen asked for. */
    public final List<Marker> markers = new ArrayList<>();
    public CameraUpdate lastCamera;
    private AMap.OnCameraChangeListener cameraListener;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#E8F5E9"));
    }

    /**
     * These lifecycle calls do nothing here, whereas the library's MapView needs them to create,
     * run, pause, save and free its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public AMap getMap() {
        if (map == null) {
            IUiSettings settings = (IUiSettings) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{IUiSettings.class}, (proxy, method, args) -> defaultValue(method.getReturnType()));
            UiSettings uiSettings = new UiSettings(settings);
            // Only adding markers, the UI settings, the camera listener and camera moves are
            // handled; every other AMap call returns false, zero or null and changes nothing,
            // whereas the library's map acts on it.
            IAMap delegate = (IAMap) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IAMap.class},
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "addMarker":
                                Marker marker = new Marker(marker((MarkerOptions) args[0]));
                                markers.add(marker);
                                return marker;
                            case "getAMapUiSettings":
                                return uiSettings;
                            case "setOnCameraChangeListener":
                                cameraListener = (AMap.OnCameraChangeListener) args[0];
                                return null;
                            case "moveCamera":
                            case "animateCamera":
                                lastCamera = (CameraUpdate) args[0];
                                return null;
                            default:
                                return defaultValue(method.getReturnType());
                        }
                    });
            map = new AMap(delegate);
        }
        return map;
    }

    /** The user drags the map to target: the screen hears the camera change. */
    public void dragTo(LatLng target, float zoom) {
        if (cameraListener != null) {
            CameraPosition position = new CameraPosition(target, zoom, 0, 0);
            cameraListener.onCameraChange(position);
            cameraListener.onCameraChangeFinish(position);
        }
    }

    /**
     * A marker keeps only its position and visibility; any other setting, such as a title or an
     * icon, is dropped, unlike the library's Marker.
     */
    private IMarker marker(MarkerOptions options) {
        Object[] state = {options.getPosition(), options.isVisible()};
        return (IMarker) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IMarker.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "setPosition":
                            state[0] = args[0];
                            return null;
                        case "getPosition":
                            return state[0];
                        case "setVisible":
                            state[1] = args[0];
                            return null;
                        case "isVisible":
                            return state[1];
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return defaultValue(method.getReturnType());
                    }
                });
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == int.class || type == float.class || type == double.class || type == long.class) {
            return type == int.class ? (Object) 0 : type == float.class ? (Object) 0f : type == double.class ? (Object) 0d : (Object) 0L;
        }
        return null;
    }
}
