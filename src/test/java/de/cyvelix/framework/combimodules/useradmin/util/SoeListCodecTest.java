/*
 * Pins down SoeListCodec's encoding. serialize wraps each value in SOE tags and joins them;
 * deserialize restores the list, including an empty last entry. splitList can quote values that
 * contain blanks and can split off plain text that comes before the first tag.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The list encoding the user administration stores multi-value settings in.
 */
class SoeListCodecTest {

    @Test
    void listSurvivesSerializeAndDeserialize() {
        List<String> values = Arrays.asList("admin", "read only", "");

        String encoded = SoeListCodec.serialize(values);

        assertEquals("<SOE>admin</SOE><SOE>read only</SOE><SOE></SOE>", encoded);
        assertEquals(values, SoeListCodec.deserialize(encoded));
    }

    @Test
    void parameterValuesWithBlanksAreQuotedAndJoined() {
        List<String> values = SoeListCodec.splitList("<SOE>a b</SOE><SOE>c</SOE>", true);

        // With the quoting flag true, only the value with a blank gets quotes, so join with a
        // blank gives a parameter string that keeps a b together.
        assertEquals(Arrays.asList("\"a b\"", "c"), values);
        assertEquals("\"a b\" c", SoeListCodec.join(values, " "));
        assertEquals("", SoeListCodec.join(Arrays.asList(), ";"));
    }

    @Test
    void plainTextBeforeAnEntryIsSplitOffCleanly() {
        // The blanks around x are dropped, so the leading text becomes the single entry x, ahead
        // of the tagged entries.
        assertEquals(Arrays.asList("x", "a", "b"), SoeListCodec.splitList(" x <SOE>a</SOE><SOE>b</SOE>", false));
    }
}
