/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no package registry serves. The
 * result of an imaging operation, computed with java.awt.image.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

/**
 * The rendered result of an operation created by {@link JAI#create}.
 */
public class RenderedOp {

    /**
     * Unlike JAI's RenderedOp, this is no RenderedImage.
     */
    private final String operationName;
    private final BufferedImage result;

    RenderedOp(String operationName, BufferedImage result) {
        this.operationName = operationName;
        this.result = result;
    }

    public String getOperationName() {
        return operationName;
    }

    /**
     * @return the result as a BufferedImage
     */
    public BufferedImage getAsBufferedImage() {
        return result;
    }
}
