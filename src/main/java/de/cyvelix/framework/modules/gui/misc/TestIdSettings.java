package de.cyvelix.framework.modules.gui.misc;

/**
 * Settings for the ids that automated GUI tests use to find controls.
 */
public final class TestIdSettings {

    /**
     * Test ids are written only while GUI tests are enabled, see {@link AppSettings#qfTestEnabled}.
     */
    public static final boolean ENABLED = AppSettings.qfTestEnabled;

    /**
     * ENABLED copies the flag once when the class is initialized. Later changes are not seen.
     */
    private TestIdSettings() {
    }
}
