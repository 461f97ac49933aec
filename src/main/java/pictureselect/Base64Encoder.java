package pictureselect;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Base64 (no line breaks) of a picked picture, for data URIs.
 */
class Base64Encoder {
    /** JPEG at quality 80; null when it cannot be encoded. */
    static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
            return null;
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The file's bytes unchanged; null when it cannot be read. */
    static String encodeFile(File file) {
        try {
            return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            Log.e("Base64Encoder", "encodeFile", e);
            return null;
        }
    }
}
