package com.videogo.ui.realplay;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

/**
 * Holds the list of live-play row views (of type V) and a single current view, each in a lazily
 * created LiveData holder.
 */
public class EzPlayerViewModel<V> extends ViewModel {

    private MutableLiveData<ArrayList<V>> ezPlayerListLive;

    private MutableLiveData<V> ezRealPlay;

    public MutableLiveData<ArrayList<V>> getEzPlayerLive() {
        // Created on first access, so the getter never returns null, though its value stays null
        // until set.
        if (ezPlayerListLive == null) {
            ezPlayerListLive = new MutableLiveData<>();
        }
        return ezPlayerListLive;
    }

    public MutableLiveData<V> getEzRealPlay() {
        if (ezRealPlay == null) {
            ezRealPlay = new MutableLiveData<>();
        }
        return ezRealPlay;
    }

    public void setEzPlayerLive(MutableLiveData<ArrayList<V>> ezPlayerLiveObj) {
        // Observers on the previous holder stay attached to it and don't see values set on this
        // one.
        ezPlayerListLive = ezPlayerLiveObj;
    }

    public void setEzRealPlay(MutableLiveData<V> ezRealPlay) {
        this.ezRealPlay = ezRealPlay;
    }

    /**
     * Appends a row in the order the list creates them, which is the order the screens' loops
     * index by position.
     */
    public void addHolder(V holder) {
        ArrayList<V> list = getEzPlayerLive().getValue();
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(holder);
        getEzPlayerLive().setValue(list);
    }
}
