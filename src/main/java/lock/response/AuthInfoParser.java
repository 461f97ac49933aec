package lock.response;

import com.example.hxjblinklibrary.blinkble.profile.data.HXData;

import java.nio.charset.StandardCharsets;

/**
 * The RF module settings (AT config, 0xCA): module type, then two texts each with its length in
 * front. Gives {type, first text, second text}.
 */
public abstract class AuthInfoParser {
    public static Object[] parse(HXData data) {
        byte[] value = data.getValue();
        int first = value[1] & 0xFF;
        int second = value[2 + first] & 0xFF;
        return new Object[]{value[0] & 0xFF,
                new String(value, 2, first, StandardCharsets.UTF_8),
                new String(value, 3 + first, second, StandardCharsets.UTF_8)};
    }
}
