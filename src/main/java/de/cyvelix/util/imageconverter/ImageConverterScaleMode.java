/*
 * Two plain constants naming interpolation modes, with no fields or behaviour.
 */
package de.cyvelix.util.imageconverter;

public enum ImageConverterScaleMode {
    BILINEAR,
    BICUBIC

}
