/*
 * Calls resolveSupported for DESKTOP with only MOBILE_VERTICAL supported and expects DESKTOP back.
 * assertTimeoutPreemptively runs the call on another thread and fails after five seconds, so an
 * endless fallback loop fails the test instead of blocking the run.
 */
package de.cyvelix.framework.modules.gui.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

/**
 * A resource made for phones only, opened on the desktop, is shown with the desktop variant (the fallback chain ended
 * in DESKTOP, which falls back to itself, and the session thread hung).
 */
class DWDisplayVariantTest {

    @Test
    void aMobileOnlyResourceOpensOnTheDesktop() {
        DWDisplayVariant resolved = assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> DWDisplayVariant.resolveSupported(DWDisplayVariant.DESKTOP, EnumSet.of(DWDisplayVariant.MOBILE_VERTICAL)));

        assertEquals(DWDisplayVariant.DESKTOP, resolved);
    }
}
