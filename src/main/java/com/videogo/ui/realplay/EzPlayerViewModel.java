package com.videogo.ui.realplay;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

/**
 * Holds the list of live-play row views and a single current view, each in a lazily created
 * LiveData holder.
 */
public class EzPlayerViewModel extends ViewModel {

    private MutableLiveData<ArrayList<EZRealPlayerView>> ezPlayerListLive;

    private MutableLiveData<EZRealPlayerView> ezRealPlay;

    public MutableLiveData<ArrayList<EZRealPlayerView>> getEzPlayerLive() {
        // Created on first access, so the getter never returns null, though its value stays null
        // until set.
        if (ezPlayerListLive == null) {
            ezPlayerListLive = new MutableLiveData<>();
        }
        return ezPlayerListLive;
    }

    public MutableLiveData<EZRealPlayerView> getEzRealPlay() {
        if (ezRealPlay == null) {
            ezRealPlay = new MutableLiveData<>();
        }
        return ezRealPlay;
    }

    public void setEzPlayerLive(MutableLiveData<ArrayList<EZRealPlayerView>> ezPlayerLiveObj) {
        // Observers on the previous holder stay attached to it and don't see values set on this
        // one.
        ezPlayerListLive = ezPlayerLiveObj;
    }

    public void setEzRealPlay(MutableLiveData<EZRealPlayerView> ezRealPlay) {
        this.ezRealPlay = ezRealPlay;
    }
}
