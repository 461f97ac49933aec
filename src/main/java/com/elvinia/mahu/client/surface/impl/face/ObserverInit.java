/*
 * Loads the face list into a FaceActivity each time it resumes. ON_CREATE stores the activity
 * before ON_RESUME arrives. Each resume shows a loading dialog and calls ServerFacial.getFaces
 * with the activity's faceType, passing this object as the callback. The result writes straight
 * into the activity's userFace, faceList and adapter, and also sets UserSession.faceId. Every
 * outcome dismisses the dialog.
 */
package com.elvinia.mahu.client.surface.impl.face;

import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.elvinia.mahu.client.library.LoadingDialog;
import com.elvinia.mahu.client.library.ResultCallback;
import com.elvinia.mahu.client.server.extend.ServerFacial;

import common.UserSession;

public class ObserverInit implements LifecycleObserver, ResultCallback<ServerFacial.FaceModel.Model> {
    FaceActivity activity;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(LifecycleOwner owner) {
        this.activity = (FaceActivity) owner;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
        // The fetch runs on every resume, not just once, so returning from another screen reloads
        // the list.
        LoadingDialog.show(activity);
        ServerFacial.getFaces(activity.faceType, this);
    }

    @Override
    public void onResult(int code, String msg, ServerFacial.FaceModel.Model data) {
        // The user's own face is stored first, and its ID is copied to the session only when it is
        // present. refreshButtons runs whether or not userFace is null.
        activity.userFace = data.getData().getUserFace();
        if (activity.userFace != null) {
            UserSession.faceId = activity.userFace.getFaceID();
        }
        activity.refreshButtons();

        // The user's face view is only updated when a face is present and getHasFace is true.
        // Otherwise the existing view is left as it was.
        if (activity.userFace != null && activity.userFace.getHasFace()) {
            activity.updateUserFaceView();
        }
        // Clearing before addAll replaces the list instead of appending, so repeated resumes do
        // not duplicate entries before the adapter is notified.
        activity.faceList.clear();
        activity.faceList.addAll(data.getData().getAddedFace());
        activity.adapter.notifyDataSetChanged();
        LoadingDialog.dismiss(activity);
    }

    @Override
    public void onError(int code, String msg) {
        // Error and failure paths behave the same: show the server message and close the loading
        // dialog, leaving the list and buttons unchanged.
        Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
        LoadingDialog.dismiss(activity);
    }

    @Override
    public void onFailure(int code, String msg) {
        Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
        LoadingDialog.dismiss(activity);
    }
}
