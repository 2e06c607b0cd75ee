/*
 * Registers test plugins in the PluginRegistry2 singleton and checks which ones it accepts by
 * application name and version, which it drops for exclusion, and which it starts and in what
 * order. The plugins name one another as required or excluded modules by class name, and onStart
 * appends the plugin's simple class name to a shared list. After each test every TestPlugin,
 * subclasses included, is unregistered and the active set refreshed, since the registry outlives
 * the test.
 */
package de.cyvelix.framework.modules.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.gui.misc.AppSettings;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Plugins, wie der Start sie lädt und aktiviert ({@link PluginRegistry2}): registriert wird nur ein Plugin für
 * diese Anwendung und ihre Version (die letzte Stelle zählt nicht); ein von einem anderen Plugin ausgeschlossenes
 * Plugin wird wieder entfernt. Beim Aktivieren bleibt ein Plugin ohne gültige Lizenz aus (es gibt keine), benötigte
 * Plugins werden vor den abhängigen gestartet.
 */
class PluginRegistryTest {

    /**
     * Static because onStart runs on plugin instances; it is shared by all tests and cleared after
     * each one.
     */
    private static final List<String> STARTED = new ArrayList<>();
    private final PluginRegistry2 registry = PluginRegistry2.getInstance();

    @AfterEach
    void unregister() {
        // Copied first, because unregistering while iterating the registry's own collection could
        // change it mid-loop.
        for (AbstractPlugin plugin : new ArrayList<>(registry.getPlugins())) {
            if (plugin instanceof TestPlugin) {
                registry.unregisterPlugin(plugin);
            }
        }
        // Rebuilds the active set so plugins activated by a test do not stay active for the next
        // one.
        registry.refreshActivePlugins();
        STARTED.clear();
    }

    @Test
    void onlyPluginsForThisApplicationAndVersionAreRegisteredAndExcludedOnesDropped() {
        assertTrue(registry.registerPlugin(new TestPlugin("7.24.2.99")));
        assertFalse(registry.registerPlugin(new TestPlugin("7.23.2.13")));
        assertFalse(registry.registerPlugin(new TestPlugin("7.24.2.13") {
            @Override
            public String getRequiredInternalAppName() {
                return "otherapp";
            }
        }));
        // Only the first plugin got in; lookups by type include subclasses, which is why the
        // excluding plugin shows up below.
        assertEquals(1, registry.getRegisteredPluginsOfType(TestPlugin.class).size());

        ExcludingPlugin excluding = new ExcludingPlugin();
        assertTrue(registry.registerPlugin(excluding));
        // The excluding plugin names TestPlugin's class, so the plain TestPlugin registered above
        // is removed and only the excluding one remains.
        registry.unregisterIncompatiblePlugins();

        assertEquals(List.of(excluding), registry.getRegisteredPluginsOfType(TestPlugin.class));
    }

    @Test
    void unlicensedPluginStaysOffAndRequiredPluginsStartFirst() {
        // An empty in-memory configuration, so no plugin settings come from disk.
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        DependentPlugin dependent = new DependentPlugin();
        LicensedPlugin licensed = new LicensedPlugin();
        TestPlugin free = new TestPlugin("7.24.2.13");
        // The dependent plugin is registered before the one it requires, so the start order below
        // comes from the dependency, not from the registration order.
        registry.registerPlugin(dependent);
        registry.registerPlugin(licensed);
        registry.registerPlugin(free);

        registry.activatePlugins();
        // Starting evidently follows setting the configuration, as STARTED is checked right after.
        registry.setConfiguration(config);

        // The licensed plugin is missing: with no loaded license its availability check is false,
        // so it is not activated.
        assertEquals(List.of(free, dependent), registry.getActivePluginsOfType(TestPlugin.class));
        assertEquals(List.of("TestPlugin", "DependentPlugin"), STARTED);
    }

    static class TestPlugin extends AbstractPlugin {
        private final String requiredVersion;

        TestPlugin(String requiredVersion) {
            this.requiredVersion = requiredVersion;
        }

        @Override
        public String getConfigGroup() {
            return "test/plugins";
        }

        @Override
        public String getInternalPluginName() {
            // Subclasses report their own simple names, such as "DependentPlugin", which is what
            // STARTED records.
            return getClass().getSimpleName();
        }

        @Override
        public String getOfficialPluginName() {
            return getInternalPluginName();
        }

        @Override
        public String getPluginVersion() {
            return "1.0";
        }

        @Override
        public String getRequiredInternalAppName() {
            return AppSettings.viewerAppName;
        }

        @Override
        public String getRequiredAppVersion() {
            return requiredVersion;
        }

        @Override
        public void onStart() {
            STARTED.add(getInternalPluginName());
        }
    }

    static class ExcludingPlugin extends TestPlugin {
        ExcludingPlugin() {
            super("7.24.2.13");
        }

        @Override
        public Collection<String> getExcludedModules() {
            // Modules are named by fully qualified class name; a subclass is not named by this.
            return List.of(TestPlugin.class.getName());
        }
    }

    static class DependentPlugin extends TestPlugin {
        DependentPlugin() {
            super("7.24.2.13");
        }

        @Override
        public Collection<String> getRequiredModules() {
            // Requires the plain TestPlugin by class name, so that one must be active and started
            // first.
            return List.of(TestPlugin.class.getName());
        }
    }

    /** Ein Plugin, das nur mit dem Lizenzmodul "LicensedPlugin" der geladenen Lizenz verfügbar ist. */
    static class LicensedPlugin extends TestPlugin {
        LicensedPlugin() {
            super("7.24.2.13");
        }

        @Override
        public boolean requiresLicense() {
            return true;
        }

        @Override
        public boolean isAvailable() {
            // False when no license is loaded or it lacks the module, so in these tests it is
            // false.
            return (LicenseInfo.getInstance() != null) && LicenseInfo.getInstance().hasModule("LicensedPlugin");
        }
    }
}
