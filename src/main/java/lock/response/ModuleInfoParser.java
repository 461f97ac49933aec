package lock.response;

import com.example.hxjblinklibrary.blinkble.profile.data.HXData;

/**
 * The RF module registration answer (0xCC): its text.
 */
public abstract class ModuleInfoParser {
    public static String parse(HXData data) {
        return data.size() == 0 ? "" : data.getStringValue(0);
    }
}
