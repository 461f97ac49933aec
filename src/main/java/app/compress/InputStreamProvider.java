/*
 * Describes one compression input: a readable stream, its path, its position index, and a cleanup
 * step.
 */
package app.compress;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Provider for input stream
 */
public interface InputStreamProvider {

    InputStream open() throws FileNotFoundException;

    String getPath();

    void close();

    int getIndex();

}
