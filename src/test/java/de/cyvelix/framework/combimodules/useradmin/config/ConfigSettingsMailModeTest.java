/*
 * Checks that loading the user administration settings leaves exactly one mail-mode radio button
 * selected: the one for the stored operation mode. The test first constructs an anonymous
 * AbstractApplication with empty callbacks while the designer app name is temporarily set to the
 * viewer name. It then stores ALWAYS as the access-data mail mode in an in-memory config, builds
 * ConfigSettings on it and calls loadSettings. collectSelected walks the whole control tree below
 * the content panel and gathers the text of every selected GuiRadioButton. A second selected
 * button, or none, makes the list differ from the single expected label.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.framework.combimodules.useradmin.util.AccessDataMailSender;
import de.cyvelix.framework.combimodules.useradmin.util.UserAccessDataMailSenderOperationMode;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.bookmarks.Bookmarks;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Einstellungen der Benutzerverwaltung: die Optionen für die Zugangsdaten-Mail gehören zur Gruppe, die
 * saveSettings nach der gewählten Option fragt; geladen ist genau die gespeicherte Option gewählt (vorher blieb
 * die Gruppe ohne Auswahl, 'Übernehmen' scheiterte mit einer NullPointerException und nichts wurde gespeichert,
 * z.B. keine Standard-Kennwortrichtlinie).
 */
class ConfigSettingsMailModeTest {

    @Test
    void theLoadedModeIsTheOnlySelectedOption() {
        // AppSettings fields are static, so the old value is kept and put back in finally.
        // Otherwise the change would leak into later tests in the same JVM.
        String designerName = AppSettings.guideDesignerAppName;
        AppSettings.guideDesignerAppName = AppSettings.viewerAppName; // the application only registers as current
        try {
            // The object is discarded at once; only what its constructor does matters for the rest
            // of the test.
            new AbstractApplication(null, "", "", "test", "") {
                @Override
                public void initApplication() {
                }

                @Override
                public void startSession(Session2 session, StartParameters switches) {
                }

                @Override
                public void applyBookmarks(Session2 sessionControl, Bookmarks gb) {
                }
            };
        } finally {
            // The name is restored before the settings are built, so only the construction above
            // sees the swapped value.
            AppSettings.guideDesignerAppName = designerName;
        }
        ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        // The mode is written before ConfigSettings is constructed, so loadSettings finds ALWAYS
        // as the stored mode.
        AccessDataMailSender.setOperationMode(config, UserAccessDataMailSenderOperationMode.ALWAYS);
        ConfigSettings settings = new ConfigSettings(null, config, "userAdmin/settings", "!!Einstellungen");

        settings.loadSettings();

        List<String> selected = new ArrayList<>();
        collectSelected(settings.getContentPanel(), selected);
        // List equality checks both content and count, so exactly one selected button with this
        // label passes. The label is compared exactly as getText returns it.
        assertEquals(List.of("!!Immer ohne Nachfrage"), selected);
    }

    /**
     * Depth-first pre-order walk: each control is checked before its children, and nested panels
     * are searched too. Labels therefore land in tree order.
     */
    private static void collectSelected(AbstractGuiControl control, List<String> selected) {
        if ((control instanceof GuiRadioButton) && ((GuiRadioButton)control).isSelected()) {
            selected.add(((GuiRadioButton)control).getText());
        }
        for (AbstractGuiControl child : control.getChildren()) {
            collectSelected(child, selected);
        }
    }
}
