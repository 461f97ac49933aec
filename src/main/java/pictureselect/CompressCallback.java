/*
 * Turns index-based compression results into the picker's key/value callback. Each reported
 * position is looked up in the same list handed to the compressor, cast to a Uri, and its path
 * becomes the key. A success pairs that key with the compressed file's absolute path, and a
 * failure pairs it with null; onStart does nothing.
 */
package pictureselect;

import android.net.Uri;
import android.util.Log;

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import app.compress.IndexedCompressListener;

import java.io.File;
import java.util.ArrayList;

class CompressCallback implements IndexedCompressListener {
    final OnKeyValueResultCallbackListener listener;
    /**
     * Must be the same list, in the same order, as the one being compressed, because positions
     * index into it and each element is cast to Uri.
     */
    final ArrayList list;

    CompressCallback(OnKeyValueResultCallbackListener listener, ArrayList list) {
        this.listener = listener;
        this.list = list;
    }

    @Override
    public void onStart() {
        // 压缩开始前调用，可以在方法内启动 loading UI
    }

    /**
     * 根据只能索引获取相关资源，就得到了知道了哪张图片压缩失败了
     */
    @Override
    public void onError(int position, Throwable e) {
        // 当压缩过程出现问题时调用
        if (listener != null) {
            listener.onCallback(((Uri) list.get(position)).getPath(), null);
        }
    }

    @Override
    public void onSuccess(int position, File compressFile) {
        Log.d(PictureSelectorHelper.getTag(), "onSuccess: fileSize -> " + compressFile.length());
        if (listener != null) {
            listener.onCallback(((Uri) list.get(position)).getPath(), compressFile.getAbsolutePath());
        }
    }
}
