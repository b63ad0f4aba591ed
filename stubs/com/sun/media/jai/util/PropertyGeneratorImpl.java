/** Stand-in for JAI's PropertyGeneratorImpl (JAI is not served): a property generator that checks its arguments. */
package com.sun.media.jai.util;

public abstract class PropertyGeneratorImpl {

    private final Class[] supportedOpClasses;

    /** Only the supported op classes are kept: validate is all this stand-in does with them. */
    protected PropertyGeneratorImpl(String[] propertyNames, Class[] propertyClasses, Class[] supportedOpClasses) {
        this.supportedOpClasses = supportedOpClasses;
    }

    public abstract Object getProperty(String name, Object opNode);

    /** Throws IllegalArgumentException for a null name or an op node of no supported class. */
    protected void validate(String name, Object opNode) {
        if (name == null) throw new IllegalArgumentException("name is null");
        for (Class c : supportedOpClasses) {
            if (c.isInstance(opNode)) return;
        }
        throw new IllegalArgumentException("unsupported op node: " + opNode);
    }
}
