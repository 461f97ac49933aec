package app.compress;

import java.io.File;

/**
 * Counterpart of IndexedCompressListener that reports each input by its path.
 */
public interface PathCompressListener {
    public void onSuccess(String path, File file);

    public void onStart();

    public void onError(String path, Throwable e);
}
