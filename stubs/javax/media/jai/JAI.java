/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no package registry serves. Only
 * the "rescale" operation is provided; it is computed with java.awt.image.RescaleOp.
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.RescaleOp;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.util.Hashtable;

/**
 * Creates imaging operations by name.
 */
public final class JAI {

    private JAI() {
    }

    /**
     * Runs an operation.
     *
     * @param operationName the operation; only "rescale" is known
     * @param parameters    source image (index 0) and parameters: the factors (double[], default
     *                      1) and the offsets (double[], default 0) applied to every band
     * @param hints         rendering hints for the operation
     * @return the rendered result
     */
    public static RenderedOp create(String operationName, ParameterBlock parameters, RenderingHints hints) {
        // Only rescale is handled here. The real JAI looks the name up in its operation registry,
        // which offers many more operations.
        if (!"rescale".equalsIgnoreCase(operationName)) {
            throw new IllegalArgumentException("Operation not supported: " + operationName);
        }
        BufferedImage source = toBufferedImage(parameters.getRenderedSource(0));
        double[] constants = (parameters.getNumParameters() > 0) ? (double[]) parameters.getObjectParameter(0) : new double[]{ 1.0 };
        double[] offsets = (parameters.getNumParameters() > 1) ? (double[]) parameters.getObjectParameter(1) : new double[]{ 0.0 };
        boolean identity = true;
        for (double constant : constants) {
            identity &= (constant == 1.0);
        }
        for (double offset : offsets) {
            identity &= (offset == 0.0);
        }
        // When all factors are 1 and all offsets 0, the source comes back unfiltered. The real JAI
        // builds a rescale node either way and renders it lazily, whereas this stub filters at
        // once.
        if (identity) {
            return new RenderedOp(operationName, source);
        }
        float[] scaleFactors = new float[constants.length];
        float[] offsetValues = new float[constants.length];
        for (int i = 0; i < constants.length; i++) {
            scaleFactors[i] = (float) constants[i];
            offsetValues[i] = (float) offsets[Math.min(i, offsets.length - 1)];
        }
        RescaleOp op = (constants.length == 1)
                ? new RescaleOp(scaleFactors[0], offsetValues[0], hints)
                : new RescaleOp(scaleFactors, offsetValues, hints);
        return new RenderedOp(operationName, op.filter(source, null));
    }

    /**
     * Copies any rendered image into a BufferedImage with the same color model and data.
     */
    private static BufferedImage toBufferedImage(RenderedImage image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        ColorModel colorModel = image.getColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(image.getWidth(), image.getHeight());
        // copyData works in the source's coordinates, which may not start at 0, 0.
        WritableRaster shifted = raster.createWritableTranslatedChild(image.getMinX(), image.getMinY());
        image.copyData(shifted);
        Hashtable<String, Object> properties = new Hashtable<>();
        String[] names = image.getPropertyNames();
        if (names != null) {
            for (String name : names) {
                Object value = image.getProperty(name);
                if (value != null) {
                    properties.put(name, value);
                }
            }
        }
        return new BufferedImage(colorModel, raster, colorModel.isAlphaPremultiplied(), properties);
    }
}
