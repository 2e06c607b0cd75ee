package de.cyvelix.util.svg.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Text regions of a drawing are found in image pixels: the viewBox origin is taken off after a
 * group's transform to the root, not before.
 */
class SvgRasterizerTest {

    @Test
    void textInAScaledGroupLandsAtItsPixelPositionWithAShiftedViewBox() {
        // The size and the viewBox are both 200 wide, so the scale is 1:1. scale(2) moves x from
        // 60 to 120 in root units, and subtracting the origin 100 gives 20. Subtracting before the
        // transform would give 2 * (60 - 100) = -80.
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"200\" height=\"100\" viewBox=\"100 50 200 100\">"
                + "<g transform=\"scale(2)\"><text x=\"60\" y=\"50\" font-size=\"10\">A</text></g></svg>";
        SvgRasterizer rasterizer = new SvgRasterizer(svg.getBytes(StandardCharsets.UTF_8), null);

        // Regions are read after rendering at width 200.
        assertNotNull(rasterizer.convertToPng("png", 200));
        List<SvgTextRegion> entries = rasterizer.getEntries();
        // The following check allows three pixels either way around 17, so small font metric
        // differences pass.
        assertEquals(1, entries.size());
        // x = 2 * 60 - 100 = 20, less the 3 pixel margin
        assertEquals(17, entries.get(0).getFloorX(), 3);
    }
}
