/*
 * Adds start, success and error callbacks keyed by the input path to Luban's newer compress
 * listener.
 */
package app.compress;

import java.io.File;

import top.zibin.luban.OnNewCompressListener;

public interface PathCompressListener extends OnNewCompressListener {
    public void onSuccess(String path, File file);

    public void onStart();

    public void onError(String path, Throwable e);
}
