// Stand-in for the smart-home SDK's store-review micro-service (not served by any registry; the app
// registers no implementation).
package com.tuya.smart.google.comment.api;

import android.content.Context;
import android.os.Bundle;

public abstract class TuyaGoogleCommentService {
    public abstract void LaunchGoogleCommentGuide(Context context, Bundle bundle);
}
