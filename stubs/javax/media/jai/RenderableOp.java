/** Stand-in for JAI's RenderableOp (JAI is not served): an operation node holding its parameters and hints. */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.renderable.ParameterBlock;

public class RenderableOp {

    private final ParameterBlock parameterBlock;
    private final RenderingHints hints;

    public RenderableOp(String operationName, ParameterBlock parameterBlock, RenderingHints hints) {
        this.parameterBlock = parameterBlock;
        this.hints = hints;
    }

    public ParameterBlock getParameterBlock() {
        return parameterBlock;
    }

    public RenderingHints getRenderingHints() {
        return hints;
    }
}
