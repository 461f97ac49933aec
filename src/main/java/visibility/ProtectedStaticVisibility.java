/*
 * Exposes one shared instance, built by a private constructor that passes a fixed name and flag
 * upward, and overrides two methods to return a fixed string and a value read from another class.
 */
package visibility;

import kotlin.reflect.jvm.internal.impl.descriptors.c1_2;
import kotlin.reflect.jvm.internal.impl.descriptors.d1;

public final class ProtectedStaticVisibility extends d1 {
    public static final ProtectedStaticVisibility INSTANCE = new ProtectedStaticVisibility();

    private ProtectedStaticVisibility() {
        super("protected_static", true);
    }

    @Override
    public String b() {
        return "protected/*protected static*/";
    }

    @Override
    public d1 d() {
        return c1_2.g_2.c;
    }
}
