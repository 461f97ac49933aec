/*
 * Single-method contract that receives an Android Context together with SetupOptions.
 */
package callback;

import android.content.Context;
import setup.SetupOptions;

public interface DialogInitializer
{
    void initialize(Context context, SetupOptions options);
}
