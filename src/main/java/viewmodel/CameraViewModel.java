package viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.elvinia.mahu.client.surface.impl.video.CameraViewHolder;
import com.videogo.ui.realplay.EzPlayerViewModel;

import java.util.ArrayList;

/**
 * The camera list's view model under the name the list screen uses: EzPlayerViewModel over
 * CameraViewHolder rows.
 */
public class CameraViewModel extends EzPlayerViewModel<CameraViewHolder> {

    public MutableLiveData<ArrayList<CameraViewHolder>> getHolders() {
        return getEzPlayerLive();
    }
}
