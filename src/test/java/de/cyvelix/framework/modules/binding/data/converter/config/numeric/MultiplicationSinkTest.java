/*
 * Checks that a MultiplicationSink built with no factor set multiplies by 1000: the text 2.5
 * converts to the text 2500, with no decimal part.
 */
package de.cyvelix.framework.modules.binding.data.converter.config.numeric;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Bindings: a "Multiplication" converter as the ConverterRegistry factory creates it, with no factor
 * configured, converts with the default factor 1000.
 */
class MultiplicationSinkTest {

    @Test
    void converterWithoutConfiguredFactorUsesTheDefault() {
        MultiplicationSink converter = new MultiplicationSink();

        assertEquals("2500", converter.convert("2.5"));
    }
}
