package com.sun.media.jai.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.sun.media.jai.imageioimpl.ImageReadCRIF;

import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderableImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.OperationRegistry;
import javax.media.jai.RenderableOp;

import org.junit.Test;

/** Job 30: ImageReadPropertyGenerator.getProperty. */
public class JaiTest {

    private final ImageReadPropertyGenerator generator = new ImageReadPropertyGenerator();

    /** Job 30: the renderable input from the default registry or the hints' registry; other names and bad arguments. */
    @Test
    public void renderableInput() throws Exception {
        File file = File.createTempFile("jai", ".png");
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", file);
        ParameterBlock block = new ParameterBlock().add(file);
        RenderableOp op = new RenderableOp("ImageRead", block, null);

        RenderableImage image = (RenderableImage) generator.getProperty("JAI.RenderableInput", op);
        assertEquals(5, image.getWidth(), 0);
        assertEquals(3, image.getHeight(), 0);
        assertSame(Image.UndefinedProperty, generator.getProperty("JAI.Other", op));

        final RenderableImage[] made = new RenderableImage[1];
        OperationRegistry registry = new OperationRegistry();
        registry.registerFactory("renderable", "ImageRead", new ImageReadCRIF() {
            @Override
            public RenderableImage createRenderable(ParameterBlock b, RenderingHints h) {
                return made[0] = super.createRenderable(b, h);
            }
        });
        RenderingHints hints = new RenderingHints(JAI.KEY_OPERATION_REGISTRY, registry);
        Object fromHints = generator.getProperty("jai.renderableinput", new RenderableOp("ImageRead", block, hints));
        assertSame(made[0], fromHints);
        hints.put(JAI.KEY_OPERATION_REGISTRY, new OperationRegistry());
        assertEquals(5, ((RenderableImage) generator.getProperty("JAI.RenderableInput",
                new RenderableOp("ImageRead", block, hints))).getWidth(), 0);

        for (Object[] bad : new Object[][] {{null, op}, {"JAI.RenderableInput", "not an op"}}) {
            try {
                generator.getProperty((String) bad[0], bad[1]);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
