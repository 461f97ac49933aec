package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elvinia.mahu.client.surface.impl.video.CameraViewHolder;

import java.util.ArrayList;

/**
 * The rows of the camera list, in the order they were created (the list's positions).
 */
public class CameraViewModel extends ViewModel {
    private final MutableLiveData<ArrayList<CameraViewHolder>> holders = new MutableLiveData<>();

    public MutableLiveData<ArrayList<CameraViewHolder>> getHolders() {
        return holders;
    }

    public void addHolder(CameraViewHolder holder) {
        ArrayList<CameraViewHolder> list = holders.getValue();
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(holder);
        holders.setValue(list);
    }
}
