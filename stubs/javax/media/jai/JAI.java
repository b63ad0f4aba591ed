/** Stand-in for JAI's JAI class (JAI is not served): the default instance, whose registry reads pictures as "ImageRead". */
package javax.media.jai;

import com.sun.media.jai.imageioimpl.ImageReadCRIF;

import java.awt.RenderingHints;

public final class JAI {

    /** Hint naming the OperationRegistry to use. */
    public static final RenderingHints.Key KEY_OPERATION_REGISTRY = new RenderingHints.Key(0) {
        @Override
        public boolean isCompatibleValue(Object value) {
            return value instanceof OperationRegistry;
        }
    };

    private static final JAI defaultInstance = new JAI();

    private final OperationRegistry registry = new OperationRegistry();

    private JAI() {
        registry.registerFactory("renderable", "ImageRead", new ImageReadCRIF());
    }

    public static JAI getDefaultInstance() {
        return defaultInstance;
    }

    public OperationRegistry getOperationRegistry() {
        return registry;
    }
}
