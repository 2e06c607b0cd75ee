/*
 * Builds a panel holding a combo box of languages for one LanguageType and keeps it in step with a
 * LanguageOptions model. The constructor creates the controls but leaves the list empty.
 * setLanguageType, setTargetLanguage and setShowTitle each rebuild the entries through
 * refreshItems, which only clears the combo until a language type has been set. Each entry stores
 * the language code as its user object and a formatted label as its text. Selection changes are
 * passed on to an optional listener.
 */
package de.cyvelix.apps.etk.base.translation.ui;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.translation.model.LanguageOptions;
import de.cyvelix.apps.etk.base.translation.model.LanguageType;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;

public class LanguageSelector {

    private GuiPanel panel;
    private ResponsiveComboBox languageCombo;
    /**
     * When true, entries are added without flag images and the combo hides images.
     */
    private final boolean viewOnly;
    private final EtkProject project;
    private final boolean useFallback;
    private LanguageOptions languageModel;
    private BaseEventListener changeListener;
    private boolean showTitle = true;
    /**
     * Stays null until setTargetLanguage is called; while it is null, labels show only the plain
     * formatted name.
     */
    private LanguageType targetLanguageType;

    public LanguageSelector(EtkProject project, boolean useFallback, boolean viewOnly) {
        this.project = project;
        this.useFallback = useFallback;
        this.viewOnly = viewOnly;
        buildGui();
        // buildGui must run first, because the theme registration needs the panel to exist.
        ThemeManager.getCurrentTheme().registerPanel(panel);
    }

    public AbstractGuiControl getPanel() {
        return panel;
    }

    public void setLanguageType(LanguageType languageType) {
        // Replaces the model with a new one read from the project config, then rebuilds the list.
        languageModel = new LanguageOptions(project, languageType);
        refreshItems();
    }

    public String getSelectedLanguage() {
        // Returns an empty string instead of null when nothing is selected.
        String sel = (String)languageCombo.getSelectedItem();
        if (sel != null) {
            return sel;
        } else {
            return "";
        }
    }

    public void selectLanguage(String language) {
        // Matches by label text, not by code, so the label is built the same way refreshItems
        // builds it. A code that is not in the list leaves the selection unchanged.
        String text = translateLanguage(language);
        if (languageCombo.getItems().contains(text)) {
            languageCombo.selectByText(text);
        }
    }

    private void buildGui() {
        panel = new GuiPanel(new LayoutBorder());
        panel.setBackgroundColor(DesignColor.transparent);
        panel.setConstraints(new BorderConstraints("center"));
        GuiPanel topPanel = new GuiPanel(new LayoutGridBag(true));
        panel.addCenter(topPanel);

        // An empty label is added at grid position 0,0, ahead of the combo at 0,1.
        topPanel.addWithGridSpec(new GuiLabel(), 0, 0, 1, 1, 0.0, 0.0,
                                 "w", "n", 0, 0, 0, 0);
        languageCombo = new ResponsiveComboBox();
        languageCombo.setMaximumHeight(AppContext.getInstance().getSmallIconSize());
        languageCombo.setShowImages(!viewOnly);
        languageCombo.setImageMode(GuiImage.Mode.UNSCALED_CENTERED);
        languageCombo.setFilterable(false);
        topPanel.addWithGridSpec(languageCombo, 0, 1, 1, 1, 0.0, 0.0,
                                 "c", "n", 0, 0, 4, 10);

        topPanel.setBackgroundColor(DesignColor.transparent);
        // Passes every change on to the listener set by setChangeListener, but hands it null
        // instead of the control event, so listeners must not rely on the event argument.
        languageCombo.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (changeListener != null) {
                    changeListener.handleEvent(null);
                }
            }
        });

    }

    /**
     * Takes the first two characters of the displayed label text, not of the stored language code.
     */
    public String getCode() {
        return languageCombo.getSelectedText().substring(0, 2);
    }

    private void refreshItems() {
        // Clearing happens before the null check, so calling this without a model still empties
        // the combo and the title.
        clear();
        if (languageModel == null) {
            return;
        }
        // clear has already reset the title, so with showTitle false the panel stays without a
        // title.
        if (showTitle) {
            panel.setTitle(languageModel.getDescription());
        }
        int count = languageModel.getLanguages().size();
        for (int i = 0; i < count; i++) {
            String language = languageModel.getLanguages().get(i);
            String text = translateLanguage(language);
            ImageResource2 img = getLanguageImage(languageModel, language);
            // A flag is shown only when the project enables flags and the selector is not
            // view-only; otherwise a text-only entry is added.
            if (img != null && !viewOnly) {
                languageCombo.addItemWithImage(language, text, img);
            } else {
                languageCombo.addItem(language, text);
            }
        }
        // Selects the entry whose user object equals the project's current language for this type.
        languageCombo.setSelectedUserObject(languageModel.getDefaultLanguage());
    }

    private void clear() {
        panel.setTitle("");
        languageCombo.clearItems();
    }

    public void setComboName(String name) {
        // Appends "_combobox" to the given name, so "lang" becomes "lang_combobox".
        languageCombo.setName(name + "_combobox");
    }


    public ResponsiveComboBox getLanguageCombo() {
        return languageCombo;
    }

    public void configureLayout() {
        // Casts the current constraints, so this relies on the combo sitting in the grid-bag panel
        // built by buildGui. It stretches the combo horizontally and removes its insets.
        GridBagConstraintsData cd = (GridBagConstraintsData)languageCombo.getEffectiveConstraints();
        cd.setWeightX(1.0);
        cd.setFill("h");
        cd.setInsets(0, 0, 0, 0);
        languageCombo.setConstraints(cd);
    }

    /**
     * Setzt die Sprachart (Name einer {@link LanguageType}), in deren aktuelle Sprache die Namen der angebotenen
     * Sprachen zusätzlich übersetzt angezeigt werden, z.B. die Datenbanksprachen mit ihrem Namen in der Sprache der
     * Bedienoberfläche. Die Einträge werden neu aufgebaut.
     */
    public void setTargetLanguage(String languageTypeName) {
        // valueOf throws IllegalArgumentException for any name that is not exactly one of the
        // LanguageType constants.
        targetLanguageType = LanguageType.valueOf(languageTypeName);
        refreshItems();
    }

    /**
     * Without a target type, the label comes from Language.formatLabel with the selector's
     * fallback flag. With a target type, fallback is off and the language's display name,
     * translated into the target language, is added in parentheses after four spaces.
     */
    String translateLanguage(String language) {
        if (targetLanguageType == null) {
            return Language.formatLabel(language, false, useFallback);
        }
        String displayName = Language.fromCode(language).getDisplayName();
        return Language.formatLabel(language, false, false) + "    ("
               + Translator.translateTo(displayName, getTargetLanguageCode()) + ")";
    }

    /**
     * Aktuelle Sprache des Projekts für die gesetzte Ziel-Sprachart.
     */
    private String getTargetLanguageCode() {
        // LANGUAGE_VIEWER and LANGUAGE_INST both fall through to the default and use the viewer
        // language.
        switch (targetLanguageType) {
            case LANGUAGE_DATABASE:
                return project.getDatabaseLanguage();
            case LANGUAGE_DOCU:
                return project.getDocuLanguage();
            default:
                return project.getViewerLanguage();
        }
    }

    private ImageResource2 getLanguageImage(LanguageOptions options, String language) {
        ImageResource2 imageResource2 = options.getFlagImage(language);
        if (imageResource2 != null) {
            // Requests a 25 by 25 PNG variant of the flag; when flags are off, null is passed
            // through.
            return imageResource2.getVariant("image/png", "subtype_unknown", 25, 25);
        } else {
            return null;
        }
    }

    /**
     * Setzt den Listener, der ausgelöst wird, wenn eine andere Sprache ausgewählt wird.
     */
    public void setChangeListener(BaseEventListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Beeinflusst, ob der über {@link #setLanguageType(LanguageType)} gesetzte Titel angezeigt wird
     */
    public void setShowTitle(boolean showTitle) {
        // Rebuilds only on an actual change; the rebuild resets the title and sets it again if
        // titles are enabled.
        if (this.showTitle != showTitle) {
            this.showTitle = showTitle;
            refreshItems();
        }
    }
}
