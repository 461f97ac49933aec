/*
 * Wraps stream providers so that open() defers to a subclass's openInputStream().
 */
package app.compress;

import java.io.FileNotFoundException;
import java.io.InputStream;

import top.zibin.luban.io.ArrayPoolProvide;

public abstract class BaseInputStreamProvider implements InputStreamProvider{
    @Override
    public void close() {
        // Releases buffers held by Luban's shared array pool singleton when a provider is closed.
        ArrayPoolProvide.getInstance().clearMemory();
    }

    @Override
    public InputStream open() throws FileNotFoundException {
        return openInputStream();
    }

    public abstract InputStream openInputStream() throws FileNotFoundException;
}
