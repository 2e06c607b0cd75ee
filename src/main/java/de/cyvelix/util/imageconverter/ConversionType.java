/*
 * Three plain constants naming conversion modes, with no fields or behaviour.
 */
package de.cyvelix.util.imageconverter;

public enum ConversionType {

    LIGHTNING_FAST,
    FAST,
    SMOOTH;

}
