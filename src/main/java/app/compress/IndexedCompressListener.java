package app.compress;

import java.io.File;

import top.zibin.luban.OnCompressListener;

/**
 * Same callbacks as PathCompressListener, but each input is identified by index, not path.
 */
public interface IndexedCompressListener extends OnCompressListener {
    /**
     * success
     *
     * @param index The index.
     * @param file  The file.
     */
    public void onSuccess(int index, File file);

    /**
     * start
     */
    public void onStart();


    /**
     * error
     *
     * @param index The index.
     * @param e     error.
     */
    public void onError(int index, Throwable e);
}
