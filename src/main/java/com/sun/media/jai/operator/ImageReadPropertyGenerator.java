/*
 * Supplies the "JAI.RenderableInput" property for an image-read node. When asked for that name on
 * a RenderableOp, getProperty looks up the renderable "ImageRead" factory: first in the
 * OperationRegistry carried in the node's rendering hints, then in the default JAI instance's
 * registry. It asks that factory to build a renderable image from the node's parameter block. The
 * constructor declares this single property, with RenderableImage as its value class and
 * RenderableOp as its node class, and both classes are loaded lazily and cached in static fields.
 */
package com.sun.media.jai.operator;

import com.sun.media.jai.imageioimpl.ImageReadCRIF;
import com.sun.media.jai.util.PropertyGeneratorImpl;

import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.renderable.ContextualRenderedImageFactory;

import javax.media.jai.JAI;
import javax.media.jai.OperationRegistry;
import javax.media.jai.RenderableOp;

final class ImageReadPropertyGenerator extends PropertyGeneratorImpl {

    ImageReadPropertyGenerator() {
        // The three arrays are parallel: the property name, the class of its value, and the node
        // class it is produced for.
        super(new String[] { "JAI.RenderableInput", },
              new Class[] { getRenderableImageClass(),
                            },
              new Class[] { getRenderableOpClass(), }
              );
    }



    /**
     * Loaded on the first getRenderableImageClass call and reused afterwards.
     */
    private static Class renderableImageClass;

    private static Class renderableOpClass;

    static Class getRenderableImageClass() {
        if (renderableImageClass == null) {
            renderableImageClass =
            ImageReadPropertyGenerator.classForName("java.awt.image.renderable.RenderableImage");
        }
        return renderableImageClass;
    }

    static Class getRenderableOpClass() {
        if (renderableOpClass == null) {
            renderableOpClass = 
            ImageReadPropertyGenerator.classForName("javax.media.jai.RenderableOp");
        }
        return renderableOpClass;
    }

    /**
     * The constructor calls the getters inside super(...), where a checked exception cannot be
     * caught. A missing class therefore surfaces as a NoClassDefFoundError whose cause is the
     * original ClassNotFoundException.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            throw (NoClassDefFoundError) error.initCause(e);
        }
    }

    public Object getProperty(String name, Object opNode) {
        validate(name, opNode);

        // Returned unchanged for any other property name or node type.
        Object prop = Image.UndefinedProperty;

        // The name is matched ignoring case, so "jai.renderableinput" also selects this branch.
        if (opNode instanceof RenderableOp && 
            name.equalsIgnoreCase("JAI.RenderableInput")) {

            RenderableOp imgRead = (RenderableOp)opNode;
            RenderingHints hints = imgRead.getRenderingHints();
            ContextualRenderedImageFactory imageReadCRIF = null;

            // Check the rendering hint for an OpRegsitry.
            if (hints != null &&
                hints.containsKey(JAI.KEY_OPERATION_REGISTRY)) {
            
            OperationRegistry registry = 
                (OperationRegistry)hints.get(JAI.KEY_OPERATION_REGISTRY);
            imageReadCRIF = (ContextualRenderedImageFactory)
                registry.getFactory("renderable", "ImageRead");
            }
            
            // Reached when the hints carry no registry or that registry has no renderable
            // "ImageRead" factory.
            if (imageReadCRIF == null) {
                imageReadCRIF = (ContextualRenderedImageFactory)
                    JAI.getDefaultInstance().
                    getOperationRegistry().
                    getFactory("renderable", "ImageRead");
            }

            // Only an ImageReadCRIF is used. Any other factory registered under the name leaves
            // the property undefined.
            if (imageReadCRIF != null && imageReadCRIF instanceof ImageReadCRIF) {
                prop = ((ImageReadCRIF)imageReadCRIF).createRenderable(imgRead.getParameterBlock(), hints);
            }   
        }

        return prop;
    }
}
