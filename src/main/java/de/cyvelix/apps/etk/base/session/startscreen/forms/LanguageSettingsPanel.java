/*
 * Builds a panel with three language selectors (viewer, database and documentation), each a
 * description label above a combo, and lays them out side by side or stacked. The constructor
 * builds every selector at once, so all public methods work right after construction. A change
 * listener on the viewer selector copies its choice into the other two. Callers read a choice back
 * by config key through getLanguage. They can preset choices from session attributes with
 * restoreLanguages, or directly with setLanguages.
 */
package de.cyvelix.apps.etk.base.session.startscreen.forms;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.translation.model.LanguageOptions;
import de.cyvelix.apps.etk.base.translation.model.LanguageType;
import de.cyvelix.apps.etk.base.translation.ui.LanguageSelector;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.session.Session2;

/**
 * Einstellungspanel für die Spracheinstellungen (DAT, VIEWER, DOCU)
 */
public class LanguageSettingsPanel extends GuiPanel {

    private LanguageSelector catalogLanguageField;
    private LanguageSelector partLanguageField;
    private LanguageSelector docuLanguageField;
    /**
     * When true, the rows are stacked vertically even on a large screen.
     */
    private final boolean compact;


    /**
     * Passed to each LanguageSelector when it is created, so it must be set before
     * buildLanguageRows runs.
     */
    boolean allowEdit;


    public LanguageSettingsPanel(EtkProject project, boolean compact, boolean allowEdit, boolean addTagTitle) {
        setLayout(new LayoutBorder());
        // Both flags are assigned before buildLanguageRows because that method reads compact and,
        // through createLanguageCombo, allowEdit.
        this.compact = compact;
        this.allowEdit = allowEdit;
        setBackgroundColor(DesignColor.transparent);
        addCenter(buildLanguageRows(project, addTagTitle));
        // Runs after the rows are built because the listener is attached to catalogLanguageField,
        // which is null until buildLanguageRows has filled it.
        registerChangeListener();
    }

    /**
     * baut alle Sprachzeilen: Viewer-, Datenbank- und Dokusprache
     */
    private GuiPanel buildLanguageRows(EtkProject project, boolean addTagTitle) {
        GuiPanel editPanel = new GuiPanel(new LayoutGridBag(false));
        editPanel.setBackgroundColor(DesignColor.transparent);

        GuiPanel panelCatalogLanguage = new GuiPanel(new LayoutGridBag());

        // Each of the three selectors is always created and stored in its field. The hide flags
        // below only skip adding a panel to the grid, so getLanguage and setLanguages still work
        // for hidden rows.
        addLanguageLabel(project, panelCatalogLanguage, toLanguageType("USER/ViewerSprache"));
        catalogLanguageField = createLanguageCombo(panelCatalogLanguage, project, toLanguageType("USER/ViewerSprache"), addTagTitle);
        panelCatalogLanguage.setBackgroundColor(DesignColor.transparent);

        GuiPanel panelPartLanguage = new GuiPanel(new LayoutGridBag());
        addLanguageLabel(project, panelPartLanguage, toLanguageType("USER/DataBaseSprache"));
        partLanguageField = createLanguageCombo(panelPartLanguage, project, toLanguageType("USER/DataBaseSprache"), addTagTitle);
        panelPartLanguage.setBackgroundColor(DesignColor.transparent);

        GuiPanel panelDocuLanguage = new GuiPanel(new LayoutGridBag());
        addLanguageLabel(project, panelDocuLanguage, toLanguageType("USER/DokuSprache"));
        docuLanguageField = createLanguageCombo(panelDocuLanguage, project, toLanguageType("USER/DokuSprache"), addTagTitle);
        panelDocuLanguage.setBackgroundColor(DesignColor.transparent);

        // Wide screen and not compact gives one row: 170-px columns at gridx 0, 1 and 2 with an
        // 8-px inset after the first two. Otherwise there is one column at gridy 0, 1 and 2, each
        // stretching horizontally (weightx 1.0) with an 8-px inset below.
        if (!StartScreenWindow.isScreenTooSmall() && !compact) {
            panelCatalogLanguage.setFixedSize(170, -1);
            panelPartLanguage.setFixedSize(170, -1);
            panelDocuLanguage.setFixedSize(170, -1);

            editPanel.addWithGridSpec(panelCatalogLanguage, 0, 0, 1, 1, 0.0, 0.0, "c", "b", 0, 0, 0, 8);
            // The CatalogLanguage flag decides whether the database-language panel is added. The
            // viewer panel is added in both branches without any check.
            if (!project.getProjectConfig().getBoolean("VIEWER/HideLanguageSelection/CatalogLanguage", false)) {
                editPanel.addWithGridSpec(panelPartLanguage, 1, 0, 1, 1, 0.0, 0.0, "c", "b", 0, 0, 0, 8);
            }
            if (!project.getProjectConfig().getBoolean("VIEWER/HideLanguageSelection/DocuLanguage", false)) {
                editPanel.addWithGridSpec(panelDocuLanguage, 2, 0, 1, 1, 0.0, 0.0, "c", "b", 0, 0, 0, 0);
            }
        } else {
            editPanel.addWithGridSpec(panelCatalogLanguage, 0, 0, 1, 1, 1.0, 0.0, "c", "b", 0, 0, 8, 0);

            if (!project.getProjectConfig().getBoolean("VIEWER/HideLanguageSelection/CatalogLanguage", false)) {
                editPanel.addWithGridSpec(panelPartLanguage, 0, 1, 1, 1, 1.0, 0.0, "c", "b", 0, 0, 8, 0);
            }
            if (!project.getProjectConfig().getBoolean("VIEWER/HideLanguageSelection/DocuLanguage", false)) {
                editPanel.addWithGridSpec(panelDocuLanguage, 0, 2, 1, 1, 1.0, 0.0, "c", "b", 0, 0, 8, 0);
            }
        }
        // A global switch hides the documentation panel even when it was added to the grid; its
        // selector still exists and keeps a value.
        if (!UserInterfaceAndLocalizationSettingsPanel.isDocuLanguageEnabled()) {
            panelDocuLanguage.setVisible(false);
        }
        return editPanel;
    }

    /**
     * The listener reacts only to changes of the viewer selector. For example, choosing a language
     * there selects the same language in the database and documentation selectors and overwrites
     * their earlier choices.
     */
    protected void registerChangeListener() {
        BaseEventListener changeListener = new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent theEvent) {
                if (partLanguageField != null) {
                    //noinspection ConstantConditions
                    partLanguageField.selectLanguage(catalogLanguageField.getSelectedLanguage());
                }
                if (docuLanguageField != null) {
                    //noinspection ConstantConditions
                    docuLanguageField.selectLanguage(catalogLanguageField.getSelectedLanguage());
                }
            }
        };
        catalogLanguageField.setChangeListener(changeListener);
    }

    /**
     * The selector's own title is turned off because addLanguageLabel already puts a label in row
     * 0. The control goes into row 1 and stretches horizontally.
     */
    private LanguageSelector createLanguageCombo(GuiPanel panel, EtkProject project, LanguageType languageType, boolean bShowTag) {
        LanguageSelector languageSelector = new LanguageSelector(project, bShowTag, allowEdit);
        languageSelector.setShowTitle(false);
        languageSelector.setLanguageType(languageType);
        AbstractGuiControl languageComboControl = languageSelector.getPanel();
        languageSelector.configureLayout();
        panel.addWithGridSpec(languageComboControl, 0, 1, 1, 1, 1.0, 0.0, "c", "b", 0, 0, 0, 0);
        return languageSelector;
    }


    /**
     * Maps the three known config keys to their LanguageType; any other key yields null.
     */
    private LanguageType toLanguageType(String configKey) {
        if ("USER/ViewerSprache".equals(configKey)) {
            return LanguageType.LANGUAGE_VIEWER;
        } else if ("USER/DataBaseSprache".equals(configKey)) {
            return LanguageType.LANGUAGE_DATABASE;
        } else if (configKey.equals("USER/DokuSprache")) {
            return LanguageType.LANGUAGE_DOCU;
        } else {
            return null;
        }
    }

    /**
     * The label text comes from LanguageOptions for the given type. Overflow is hidden so a long
     * description is clipped instead of widening the column.
     */
    private void addLanguageLabel(EtkProject project, GuiPanel panel, LanguageType languageType) {
        LanguageOptions options = new LanguageOptions(project, languageType);
        GuiLabel lbl = new GuiLabel(options.getDescription());
        lbl.setOverflowHidden(true);
        lbl.setBackgroundColor(DesignColor.transparent);
        panel.addWithGridSpec(lbl, 0, 0, 1, 1, 1.0, 0.0, "c", "b", 0, 0, 4, 0);
    }


    /**
     * An unknown key matches no case and returns the initial empty string.
     */
    public String getLanguage(String configKey) {
        String language = "";
        switch (configKey) {
            case "USER/ViewerSprache":
                //noinspection ConstantConditions
                language = catalogLanguageField.getSelectedLanguage();
                break;
            case "USER/DataBaseSprache":
                //noinspection ConstantConditions
                language = partLanguageField.getSelectedLanguage();
                break;
            case "USER/DokuSprache":
                //noinspection ConstantConditions
                language = docuLanguageField.getSelectedLanguage();
                break;
        }
        return language;
    }

    /**
     * With no current session nothing changes. Otherwise each of the three attributes is applied
     * only if present, so missing ones keep the selector's default.
     */
    public void restoreLanguages() {
        Session2 currentSession = Session2.getCurrent();
        if (currentSession != null) {
            if (currentSession.hasAttribute("localeFromStartScreen")) {
                catalogLanguageField.selectLanguage((String)currentSession.getAttribute("localeFromStartScreen"));
            }
            if (currentSession.hasAttribute("partLangFromStartScreen")) {
                partLanguageField.selectLanguage((String)currentSession.getAttribute("partLangFromStartScreen"));
            }
            if (currentSession.hasAttribute("docuLangFromStartScreen")) {
                docuLanguageField.selectLanguage((String)currentSession.getAttribute("docuLangFromStartScreen"));
            }
        }
    }

    /**
     * Sets the three selectors in the order viewer, database, documentation, each from its own
     * argument.
     */
    public void setLanguages(String catalogLanguage, String partLanguage, String docuLanguage) {
        catalogLanguageField.selectLanguage(catalogLanguage);
        partLanguageField.selectLanguage(partLanguage);
        docuLanguageField.selectLanguage(docuLanguage);
    }
}
