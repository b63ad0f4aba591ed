/**
 * Stand-in for JAI Image I/O's ImageReadCRIF (JAI is not served): renders the picture that the
 * ParameterBlock's first parameter names (a File, a path or a URL), read with javax.imageio.ImageIO.
 */
package com.sun.media.jai.imageioimpl;

import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ContextualRenderedImageFactory;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderContext;
import java.awt.image.renderable.RenderableImage;
import java.awt.image.renderable.RenderableImageOp;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Reads the picture named by parameter 0 (a URL, a File, or else its string as a path) with
 * ImageIO on each call, and applies the render context's transform with bilinear filtering.
 */
public class ImageReadCRIF implements ContextualRenderedImageFactory {

    public RenderableImage createRenderable(ParameterBlock paramBlock, RenderingHints renderHints) {
        return new RenderableImageOp(this, paramBlock);
    }

    @Override
    public RenderedImage create(ParameterBlock paramBlock, RenderingHints hints) {
        return read(paramBlock);
    }

    @Override
    public RenderedImage create(RenderContext renderContext, ParameterBlock paramBlock) {
        BufferedImage image = read(paramBlock);
        AffineTransform transform = renderContext.getTransform();
        if (transform.isIdentity()) return image;
        return new AffineTransformOp(transform, AffineTransformOp.TYPE_BILINEAR).filter(image, null);
    }

    @Override
    public RenderContext mapRenderContext(int i, RenderContext renderContext, ParameterBlock paramBlock,
            RenderableImage image) {
        return renderContext;
    }

    @Override
    public Rectangle2D getBounds2D(ParameterBlock paramBlock) {
        BufferedImage image = read(paramBlock);
        return new Rectangle2D.Float(0, 0, image.getWidth(), image.getHeight());
    }

    @Override
    public Object getProperty(ParameterBlock paramBlock, String name) {
        return Image.UndefinedProperty;
    }

    @Override
    public String[] getPropertyNames() {
        return null;
    }

    @Override
    public boolean isDynamic() {
        return false;
    }

    private static BufferedImage read(ParameterBlock paramBlock) {
        Object source = paramBlock.getObjectParameter(0);
        try {
            BufferedImage image;
            if (source instanceof URL) image = ImageIO.read((URL) source);
            else if (source instanceof File) image = ImageIO.read((File) source);
            else image = ImageIO.read(new File(String.valueOf(source)));
            if (image == null) throw new IllegalArgumentException("not a picture: " + source);
            return image;
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + source, e);
        }
    }
}
