/*
 * Provides a GUI panel for editing an HtmlTemplateConfig: whether an HTML template is used, which
 * template file is used, and which custom text and image aliases are handed to the template.
 * Values flow in two directions. read() or loadSettings copy them from a ConfigBase path or a
 * given settings object into the controls and the customTexts and customImages maps, and
 * storeSettings or write() copy them back. The path chooser validates the selected file: it must
 * exist, it must be a regular file, and it must render through TemplateRenderer with data the
 * TemplateProvider builds from the editor's live maps. The active checkbox controls the visibility
 * of every other control and reports each new state to a change listener. A generate button writes
 * a default template from the provider's generator to the provider's default path.
 */
package de.cyvelix.framework.modules.config.defaultconfig.htmltemplate;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.editor.additional.image.ImageConfigEditor;
import de.cyvelix.framework.modules.config.defaultconfig.editor.additional.text.TextConfigEditor;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.modules.template.TemplateRenderer;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

/**
 * GuiControl, mit dem die {@link HtmlTemplateConfig} editiert werden können.
 */
public class HtmlTemplateEditor extends GuiPanel {

    /**
     * Receives the result of isActive() at the end of every onActiveChanged call, including the
     * first call made during construction. The constructors without a listener argument install a
     * no-op.
     */
    private final Consumer<Boolean> changeListener;
    /**
     * Klasse mit allen Einstellungen, die mit diesem Editor editiert werden können
     */
    private HtmlTemplateConfig settings;

    /**
     * Pfad innerhalb der ConfigBase unter dem diese Konfiguration eingetragen wird.
     */
    private String path;

    /**
     * Map mit den zusätzlich über die Konfiguration hinzugefügten Schlüsseln samt ihren übersetzten Bezeichnungen
     */
    private TreeMap<String, EtkMultiSprache> customTexts;
    /**
     * Map mit den zusätzlich über die Konfiguration hinzugefügten Bildern zur direkten Verwendung
     */
    private Map<String, String> customImages;
    /**
     * Source and target for read() and write(), together with path. Only the constructor that
     * takes a ConfigBase assigns it; with the other constructors the editor exchanges data only
     * with settings, through loadSettings and storeSettings.
     */
    private ConfigBase configBase;
    /**
     * Builds the template data used for rendering, decides whether the generate button may appear,
     * and supplies the generator and default target path for onGenerateTemplate.
     */
    private final TemplateProvider templateProvider;
    /**
     * When true, the active checkbox is hidden and isActive() reports true regardless of the
     * checkbox. Only the three-argument settings constructor assigns it.
     */
    private boolean hideActiveCheckbox = false;
    /**
     * Editor Panel
     */
    protected EditorPanel panel;

    /**
     * Delegates with a no-op change listener, so changes to the active state only affect the
     * panel's visibility.
     */
    public HtmlTemplateEditor(ConfigBase configBase, String path, TemplateProvider templateProvider) {
        this(configBase, path, templateProvider, (active) -> {
        });
    }

    /**
     * Order matters here. The panel must exist before anything touches its controls, and
     * templateProvider and changeListener must be assigned before initListeners. initListeners
     * ends in onActiveChanged, which calls templateProvider.canGenerateTemplate() and
     * changeListener.accept. settings starts as a fresh HtmlTemplateConfig until read() fills it.
     */
    public HtmlTemplateEditor(ConfigBase configBase, String path, TemplateProvider templateProvider, Consumer<Boolean> changeListener) {
        super(new LayoutBorder());
        // createPanel is overridable and runs before any field of this editor is assigned, so an
        // override still sees settings, templateProvider and both maps as null.
        createPanel(null);
        addCenter(panel);
        this.settings = new HtmlTemplateConfig();
        this.configBase = configBase;
        this.path = path;
        this.templateProvider = templateProvider;
        this.customTexts = new TreeMap<>();
        this.customImages = new TreeMap<>();
        this.changeListener = changeListener;
        initListeners();
    }

    /**
     * Binds to a settings object instead of a ConfigBase path, with the active checkbox left
     * visible.
     */
    public HtmlTemplateEditor(HtmlTemplateConfig config, TemplateProvider templateProvider) {
        this(config, templateProvider, false);
    }

    /**
     * Wraps an existing settings object without reading it; its values reach the controls only
     * when loadSettings is called. With hideActiveCheckbox set to true, the template is always
     * treated as active.
     */
    public HtmlTemplateEditor(HtmlTemplateConfig settings, TemplateProvider templateProvider, boolean hideActiveCheckbox) {
        super(new LayoutBorder());
        createPanel(null);
        addCenter(panel);
        this.settings = settings;
        this.templateProvider = templateProvider;
        this.customTexts = new TreeMap<>();
        this.customImages = new TreeMap<>();
        this.hideActiveCheckbox = hideActiveCheckbox;
        // Assigned before initListeners because onActiveChanged invokes it during construction.
        this.changeListener = (active) -> {
        }; //do nothing
        initListeners();
    }

    /**
     * Builds a configuration view of the current editor state for rendering and generation. The
     * path is the given file's path. The custom maps are read from this editor's fields at each
     * call, so they include entries added since the last storeSettings and any maps swapped in by
     * loadSettings. All other methods behave as on a freshly constructed HtmlTemplateConfig.
     */
    private HtmlTemplateConfig createFileSettings(DWFile file) {
        return new HtmlTemplateConfig() {
            @Override
            public String getPath() {
                return file.getPath();
            }

            @Override
            public TreeMap<String, EtkMultiSprache> getCustomKeys() {
                return customTexts;
            }

            @Override
            public Map<String, String> getCustomImages() {
                return customImages;
            }
        };
    }

    /**
     * Validator for the path chooser; any path is accepted while the editor is inactive or
     * disabled. Otherwise the checks run from cheapest to costliest: a missing file, then a path
     * that is not a regular file (for example a directory), then a full render. The first message
     * found makes the state invalid; no message yields a valid state with empty text.
     */
    private ValidationState validateTemplateFile(AbstractGuiControl control) {
        if (isActive() && isEnabled()) {
            String errorMessage = null;
            if (!panel.pathChooser.getSelectedFile().exists()) {
                errorMessage =
                        Translator.translate("!!Die Datei '%1' existiert nicht. Bitte wählen Sie ein gültiges HTML Template.", panel.pathChooser.getSelectedPath());
            } else if (!panel.pathChooser.getSelectedFile().isFile()) {
                errorMessage =
                        Translator.translate("!!Der angegebene Pfad '%1' ist keine Datei. Bitte wählen Sie ein gültiges HTML Template.", panel.pathChooser.getSelectedPath());
            } else {
                // Only reached for an existing regular file, so renderTemplate's own existence
                // check passes and its returned message alone decides validity.
                errorMessage = renderTemplate();
            }
            if (errorMessage != null) {
                return new ValidationState(false, control, errorMessage);
            } else {
                return new ValidationState(true, control, "");
            }
        }
        return new ValidationState(true, control, "");
    }

    /**
     * Reads the selected file as UTF-8 text and renders it with data built from the current editor
     * state. Returns the renderer's message, or null when the file is missing, is not a regular
     * file, or the renderer returned an empty string. Both the validator and the chooser's change
     * handler call it.
     */
    private String renderTemplate() {
        DWFile file = panel.pathChooser.getSelectedFile();
        if (file.exists() && panel.pathChooser.getSelectedFile().isFile()) {
            final HtmlTemplateConfig config = createFileSettings(file);
            TemplateRenderer renderer = new TemplateRenderer();
            try {
                String errorMessage =
                        renderer.render(panel.pathChooser.getSelectedFile().readText(TextEncoding.UTF_8), templateProvider.createTemplateData(config));
                // An empty message from the renderer means success and is mapped to null, so
                // callers need only a null check.
                if (!errorMessage.isEmpty()) {
                    return errorMessage;
                }
            } catch (IOException e) {
                // An IOException is not turned into a message; it propagates unchecked to whatever
                // triggered validation or the change event.
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /**
     * Configures the chooser for opening files and attaches the validator and the change handler.
     * Then it applies the initial visibility through onActiveChanged(null), which accepts the null
     * event because it never reads it.
     */
    private void initListeners() {
        panel.pathChooser.setPurpose(FileChooserPurpose.OPEN);
        panel.pathChooser.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl control) {
                return validateTemplateFile(control);
            }
        });
        // Events stay deactivated from here until loadSettings reactivates them in its finally
        // block, so the handler below does not run before settings have been loaded once.
        panel.pathChooser.deactivateEvents(); //der logische onChangeEvent würde feuern, wenn wir die Auswahl der Datei im "read()" setzen
        panel.pathChooser.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Every file the user selects is rendered at once, so template errors appear
                // immediately in a dialog rather than only during validation.
                String errorMessage = renderTemplate();
                if (!StringUtil.allEmpty(errorMessage)) {
                    MessageDialogs.showError(errorMessage);
                }
            }
        });
        onActiveChanged(null);
    }

    /**
     * Lädt die aktuellen Einstellungen aus der {@link ConfigBase} in den Editor.
     */
    public void read() {
        // settings.read fills the settings object from configBase at path, and loadSettings then
        // pushes those values into the controls.
        settings.read(configBase, path);
        loadSettings();
    }

    /**
     * Lädt die aktuellen Einstellungen aus {@link #settings} in den Editor.
     */
    public void loadSettings() {
        panel.activeCheckbox.setSelected4(settings.isActive());
        try {
            // Without this, setFile would trigger the handler registered in initListeners, which
            // renders the template and may show an error dialog in the middle of loading. The
            // finally block re-enables events even if setFile throws.
            panel.pathChooser.deactivateEvents(); //der logische onChangeEvent feuert, wenn wir die Auswahl der Datei setzen
            // When the settings hold no path, the chooser keeps whatever file it showed before.
            if (settings.getPath() != null) {
                panel.pathChooser.setFile(DWFile.fromPath(settings.getPath()));
            }
        } finally {
            panel.pathChooser.activateEvents();
        }
        // From here on, the add, edit and remove handlers work on the maps returned by settings,
        // and storeSettings hands these same map objects back.
        customTexts = settings.getCustomKeys();
        customImages = settings.getCustomImages();
        // Both lists are rebuilt from the newly assigned maps so that they show the loaded
        // aliases.
        refreshKeyList();
        refreshImageList();
    }

    /**
     * Schreibt die aktuellen Einstellungen in die {@link ConfigBase}.
     */
    public void write() {
        // storeSettings must run first so that settings reflects the controls before it is
        // persisted at path.
        storeSettings();
        settings.write(configBase, path);
    }

    /**
     * Speichert die aktuellen Einstellungen in {@link #settings}.
     */
    public void storeSettings() {
        // With a hidden checkbox, isActive() is true, so active is stored as true in that mode.
        // The path is taken from the chooser as it stands, without running the validator.
        settings.setActive(isActive());
        settings.setPath(panel.pathChooser.getSelectedPath());
        settings.setCustomKeys(customTexts);
        settings.setCustomImages(customImages);
    }

    /**
     * Central visibility switch, also called once from initListeners with a null event. Every
     * control except the active label and checkbox is shown only while active, and the generate
     * button also requires the provider to support generation. Example: with active true and
     * canGenerateTemplate() false, everything except the generate button is visible.
     */
    public void onActiveChanged(ControlEvent event) {
        boolean active = isActive();
        // Repeated on every call, so the checkbox stays hidden whenever hideActiveCheckbox is set.
        if (hideActiveCheckbox) {
            panel.activeCheckbox.setVisible(false);
        }
        panel.customTextsHintLabel.setVisible(active);
        panel.customImagesHintLabel.setVisible(active);
        panel.pathLabel.setVisible(active);
        panel.pathChooser.setVisible(active);
        panel.customKeyList.setVisible(active);
        panel.keyButtonPanel.setVisible(active);
        panel.customImageList.setVisible(active);
        panel.imageButtonPanel.setVisible(active);
        panel.generateTemplateButton.setVisible(active && templateProvider.canGenerateTemplate());
        panel.customTextsLabel.setVisible(active);
        panel.customImagesLabel.setVisible(active);
        // Button states are recomputed after the visibility changes so that they match the current
        // list selections.
        updateKeyButtons();
        updateImageButtons();
        // The listener is notified last, after the panel already shows the new state.
        changeListener.accept(active);
    }


    /**
     * Gibt zurück, ob ein HTML-Template verwendet werden soll oder nicht.
     *
     * @return HTML-Template verwenden = wahr, HTML-Template nicht verwenden = falsch
     */
    public boolean isActive() {
        // Short-circuits on hideActiveCheckbox, so in that mode the hidden checkbox's own state is
        // never consulted.
        return hideActiveCheckbox || panel.activeCheckbox.isSelected();
    }

    /**
     * Opens the text dialog with an empty alias and no texts, and also hands it the current map.
     * On confirmation the alias is inserted, overwriting any existing entry with the same alias,
     * and the list is rebuilt.
     */
    private void onAddKey(ControlEvent event) {
        TextConfigEditor dialog = new TextConfigEditor("", null, customTexts);
        if (dialog.showDialog()) {
            putCustomText(dialog.getAlias(), dialog.getTexts());
        }
        // Runs whether or not the dialog was confirmed.
        updateKeyButtons();
    }

    private void onEditKey(ControlEvent event) {
        // Only an index above -1 is treated as a selection; otherwise nothing happens.
        if (panel.customKeyList.getSelectedIndex2() > -1) {
            editKeyAt(panel.customKeyList.getSelectedIndex2());
        }
    }

    private void onRemoveKey(ControlEvent event) {
        if (panel.customKeyList.getSelectedIndex2() > -1) {
            // The list item at the selected index is the alias itself, because refreshKeyList
            // fills the list with exactly the map's keys.
            removeCustomText(panel.customKeyList.getItem(panel.customKeyList.getSelectedIndex2()), true);
        }
        updateKeyButtons();
    }

    private void onKeyListClick(ControlEvent event) {
        updateKeyButtons();
    }

    /**
     * Remove requires a non-empty list and a selection; edit requires only a selection.
     */
    private void updateKeyButtons() {
        panel.removeKeyButton.setEnabled(panel.customKeyList.getItemCount() > 0 && panel.customKeyList.getSelectedIndex2() != -1);
        panel.editKeyButton.setEnabled(panel.customKeyList.getSelectedIndex2() != -1);
    }

    /**
     * Edits the alias shown at the given list position. On confirmation the old alias is first
     * removed without a rebuild, then the dialog's result is inserted, which rebuilds the list
     * once. This is what makes renaming work: editing "footer" into "signature" leaves only
     * "signature" in the map. On cancel the map is unchanged.
     */
    private void editKeyAt(int position) {
        String alias = panel.customKeyList.getItem(position);
        TextConfigEditor dialog = new TextConfigEditor(alias, customTexts.get(alias), customTexts);
        if (dialog.showDialog()) {
            removeCustomText(alias, false);
            putCustomText(dialog.getAlias(), dialog.getTexts());
        }
    }

    /**
     * Insertion and list rebuild are kept together so the list mirrors the map after every change;
     * put overwrites an existing alias.
     */
    private void putCustomText(String alias, EtkMultiSprache value) {
        customTexts.put(alias, value);
        refreshKeyList();
    }

    /**
     * Passing false lets a caller that inserts right afterwards rebuild the list only once.
     */
    private void removeCustomText(String alias, boolean doRefresh) {
        customTexts.remove(alias);
        if (doRefresh) {
            refreshKeyList();
        }
    }

    /**
     * Rebuilds the whole list in the TreeMap's key order, so list positions follow key order
     * rather than insertion order.
     */
    private void refreshKeyList() {
        panel.customKeyList.removeAllItems();
        for (String key : customTexts.keySet()) {
            panel.customKeyList.addItem(key);
        }
    }

    /**
     * Same rebuild for images, in the iteration order of the Map customImages currently holds. It
     * starts as a TreeMap and is replaced by the settings' map in loadSettings.
     */
    private void refreshImageList() {
        panel.customImageList.removeAllItems();
        for (String key : customImages.keySet()) {
            panel.customImageList.addItem(key);
        }
    }

    /**
     * Image counterpart of onAddKey. It opens the dialog with an empty alias and path, inserts the
     * result on confirmation (overwriting an existing alias), and re-evaluates the buttons in
     * either case.
     */
    private void onAddImage(ControlEvent event) {
        ImageConfigEditor dialog = new ImageConfigEditor("", "", customImages);
        if (dialog.showDialog()) {
            putCustomImage(dialog.getAlias(), dialog.getPath());
        }
        updateImageButtons();
    }

    /**
     * Without a selection in the image list, nothing happens.
     */
    private void onEditImage(ControlEvent event) {
        if (panel.customImageList.getSelectedIndex2() > -1) {
            String alias = panel.customImageList.getItem(panel.customImageList.getSelectedIndex2());
            editCustomImage(alias);
        }
    }

    private void onRemoveImage(ControlEvent event) {
        if (panel.customImageList.getSelectedIndex2() > -1) {
            String alias = panel.customImageList.getItem(panel.customImageList.getSelectedIndex2());
            // Passing true rebuilds the image list right away, since nothing is inserted
            // afterwards.
            removeCustomImage(alias, true);
        }
        updateImageButtons();
    }

    private void onImageListClick(ControlEvent event) {
        updateImageButtons();
    }

    /**
     * Map.put overwrites an existing alias, and the list is rebuilt immediately so it matches the
     * map.
     */
    private void putCustomImage(String alias, String path) {
        customImages.put(alias, path);
        refreshImageList();
    }

    /**
     * Same rule as updateKeyButtons: remove needs items and a selection, edit only a selection.
     */
    private void updateImageButtons() {
        panel.removeImageButton.setEnabled(panel.customImageList.getItemCount() > 0 && panel.customImageList.getSelectedIndex2() != -1);
        panel.editImageButton.setEnabled(panel.customImageList.getSelectedIndex2() != -1);
    }

    /**
     * Same remove-then-insert sequence as editKeyAt, so a changed alias replaces the old entry
     * instead of adding a second one. Example: renaming "logo" to "brand" with the same path
     * leaves only "brand".
     */
    private void editCustomImage(String alias) {
        ImageConfigEditor dialog = new ImageConfigEditor(alias, customImages.get(alias), customImages);
        if (dialog.showDialog()) {
            removeCustomImage(alias, false);
            putCustomImage(dialog.getAlias(), dialog.getPath());
        }
    }

    private void removeCustomImage(String alias, boolean doRefresh) {
        customImages.remove(alias);
        if (doRefresh) {
            refreshImageList();
        }
    }

    /**
     * Writes a default template produced by the provider's generator. The generator receives a
     * configuration for the currently selected file with the live custom maps. The output,
     * however, goes to the provider's default template path rather than the chooser's path, and
     * the chooser is left unchanged.
     */
    private void onGenerateTemplate(ControlEvent event) {
        TemplateGenerator generator = templateProvider.getTemplateGenerator(createFileSettings(panel.pathChooser.getSelectedFile()));
        if (generator != null) {
            String path = templateProvider.getDefaultTemplatePath();
            DWFile file = DWFile.fromPath(path);
            try {
                if (file.exists()) {
                    // An existing file is overwritten only after a yes answer; any other result
                    // returns without writing.
                    if (MessageDialogs.showYesNoDialog(Translator.translate("!!Die Datei %1 existiert bereits. Überschreiben?", path)) == ModalResult.YES) {
                        // The old file is deleted and a new empty one is created before the bytes
                        // are written.
                        file.deleteRecursively();
                    } else {
                        return;
                    }
                }
                // Missing parent directories are created first so that createNewFile has somewhere
                // to write.
                file.getParentDWFile().makeDirectoriesWithRetry();
                file.createNewFile();
                // The generated text is encoded as UTF-8, the same encoding renderTemplate uses to
                // read templates.
                file.overwriteBytes(generator.generate().getBytes(StandardCharsets.UTF_8));
                MessageDialogs.showMessage(Translator.translate("!!Datei %1 gespeichert", path));
            } catch (IOException e) {
                // Any IOException ends the generation here; it is logged at DEBUG level, an error
                // is shown and the saved message is not shown.
                Logger2.logException(LogCategory.APPLICATION, LogType.DEBUG, e);
                MessageDialogs.showError(Translator.translate("!!Die Datei %1 konnte nicht gespeichert werden.", path));
            }
        } else {
            // Without a generator nothing is written and no dialog appears; only an info log entry
            // names the provider class.
            Logger2.log(LogCategory.APPLICATION, LogType.INFO,
                        "Provider '" + templateProvider.getClass().getName() + "' does not provide a TemplateGenerator.");
        }
    }

    /**
     * Returns the settings object itself, which reflects the controls only after storeSettings or
     * write.
     */
    public HtmlTemplateConfig getSettings() {
        return settings;
    }

    /**
     * Only replaces the reference; the controls keep showing the old values until loadSettings is
     * called.
     */
    public void setSettings(HtmlTemplateConfig settings) {
        this.settings = settings;
    }

    /**
     * Builds every control once and keeps it in a final field, which the outer editor reads and
     * toggles directly. All children are placed on a grid bag layout, with labels and button
     * panels in column 0 and inputs in column 1.
     */
    private class EditorPanel extends GuiPanel {

        private final GuiLabel activeLabel;
        private final CheckBox activeCheckbox;
        private final GuiLabel pathLabel;
        private final GuiFileChooserTextfield pathChooser;
        private final GuiLabel customTextsLabel;
        private final GuiLabel customTextsHintLabel;
        private final GuiPanel keyButtonPanel;
        private final GuiButton addKeyButton;
        private final GuiButton editKeyButton;
        private final GuiButton removeKeyButton;
        private final GuiList<Object> customKeyList;
        private final GuiLabel customImagesLabel;
        private final GuiLabel customImagesHintLabel;
        private final GuiPanel imageButtonPanel;
        private final GuiButton addImageButton;
        private final GuiButton editImageButton;
        private final GuiButton removeImageButton;
        private final GuiList<Object> customImageList;
        private final GuiButton generateTemplateButton;

        /**
         * translator may be null, as createPanel passes it, and every child receives the same
         * translator.
         */
        private EditorPanel(Translator translator) {
            super();
            applyTranslator(translator);
            setScaleForResolution(true);
            setPaddingBottom(15);
            LayoutGridBag layout = new LayoutGridBag();
            layout.setCentered(false);
            setLayout(layout);

            activeLabel = new GuiLabel();
            activeLabel.setName("activeLabel");
            activeLabel.setDesignResolution(96);
            activeLabel.applyTranslator(translator);
            activeLabel.setScaleForResolution(true);
            activeLabel.setMinimumWidth(10);
            activeLabel.setMinimumHeight(10);
            activeLabel.setText("!!HTML-Template verwenden:");
            // As in every constraint in this panel, the first two values are column and row, so
            // this label sits at column 0, row 0, to the left of the checkbox at column 1, row 0.
            GridBagConstraintsData activeLabelConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            activeLabel.setConstraints(activeLabelConstraints);
            addChild2(activeLabel);

            activeCheckbox = new CheckBox();
            activeCheckbox.setName("activeCheckbox");
            activeCheckbox.setDesignResolution(96);
            activeCheckbox.applyTranslator(translator);
            activeCheckbox.setScaleForResolution(true);
            activeCheckbox.setMinimumWidth(10);
            activeCheckbox.setMinimumHeight(10);
            // Every change of the checkbox goes straight to onActiveChanged, which shows or hides
            // the rest of the panel.
            activeCheckbox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    HtmlTemplateEditor.this.onActiveChanged(event);
                }
            });
            GridBagConstraintsData activeCheckboxConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 4);
            activeCheckbox.setConstraints(activeCheckboxConstraints);
            addChild2(activeCheckbox);

            pathLabel = new GuiLabel();
            pathLabel.setName("pathLabel");
            pathLabel.setDesignResolution(96);
            pathLabel.applyTranslator(translator);
            pathLabel.setScaleForResolution(true);
            pathLabel.setMinimumWidth(10);
            pathLabel.setMinimumHeight(10);
            pathLabel.setText("!!Pfad zum HTML-Template:");
            GridBagConstraintsData pathLabelConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
            pathLabel.setConstraints(pathLabelConstraints);
            addChild2(pathLabel);

            pathChooser = new GuiFileChooserTextfield();
            pathChooser.setName("pathFilechoosertextfield");
            pathChooser.setDesignResolution(96);
            pathChooser.applyTranslator(translator);
            pathChooser.setScaleForResolution(true);
            pathChooser.setMinimumWidth(10);
            pathChooser.setMinimumHeight(21);
            pathChooser.setApproveButtonText("!!Auswählen");
            GridBagConstraintsData pathChooserConstraints = new GridBagConstraintsData(1, 1, 1, 1, 100.0, 0.0, "w", "h", 4, 0, 0, 4);
            pathChooser.setConstraints(pathChooserConstraints);
            addChild2(pathChooser);

            customTextsLabel = new GuiLabel();
            customTextsLabel.setName("labelCustomTexts");
            customTextsLabel.setDesignResolution(96);
            customTextsLabel.applyTranslator(translator);
            customTextsLabel.setScaleForResolution(true);
            customTextsLabel.setMinimumWidth(10);
            customTextsLabel.setMinimumHeight(10);
            customTextsLabel.setText("!!Zusätzliche Texte fürs Template");
            GridBagConstraintsData labelCustomTextsConstraints = new GridBagConstraintsData(0, 6, 2, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 3);
            customTextsLabel.setConstraints(labelCustomTextsConstraints);
            addChild2(customTextsLabel);

            customTextsHintLabel = new GuiLabel();
            customTextsHintLabel.setName("hintLabel");
            customTextsHintLabel.setDesignResolution(96);
            customTextsHintLabel.applyTranslator(translator);
            customTextsHintLabel.setScaleForResolution(true);
            customTextsHintLabel.setMinimumWidth(10);
            customTextsHintLabel.setMinimumHeight(10);
            // The alias part of the placeholder stands for a key of customTexts as it appears in
            // customKeyList.
            customTextsHintLabel.setText("!!Hier angegebene Texte können im Template als '${custom.texts.alias}' referenziert werden.");
            GridBagConstraintsData hintLabelConstraints = new GridBagConstraintsData(0, 8, 2, 1, 0.0, 0.0, "c", "h", 4, 4, 0, 4);
            customTextsHintLabel.setConstraints(hintLabelConstraints);
            addChild2(customTextsHintLabel);

            // Stacks the add, edit and remove buttons in rows 0 to 2 of its own grid bag layout,
            // beside the key list, which shares row 10.
            keyButtonPanel = new GuiPanel();
            keyButtonPanel.setName("buttonPanel");
            keyButtonPanel.setDesignResolution(96);
            keyButtonPanel.applyTranslator(translator);
            keyButtonPanel.setScaleForResolution(true);
            keyButtonPanel.setMinimumWidth(20);
            keyButtonPanel.setMinimumHeight(20);
            LayoutGridBag slayout = new LayoutGridBag();
            slayout.setCentered(false);
            keyButtonPanel.setLayout(slayout);

            addKeyButton = new GuiButton();
            addKeyButton.setName("addButton");
            addKeyButton.setDesignResolution(96);
            addKeyButton.applyTranslator(translator);
            addKeyButton.setScaleForResolution(true);
            addKeyButton.setMinimumWidth(21);
            addKeyButton.setMinimumHeight(21);
            addKeyButton.setMaximumWidth(21);
            addKeyButton.setMaximumHeight(21);
            addKeyButton.setMnemonicEnabled(true);
            addKeyButton.setIcon3(new ImageResource("imgDesignFileChooserDialogAddFile16"));
            // Button events are routed to the outer editor's handlers, which keep map, list and
            // button states in step.
            addKeyButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    HtmlTemplateEditor.this.onAddKey(event);
                }
            });
            GridBagConstraintsData addKeyButtonConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "ne", "n", 0, 0, 4, 0);
            addKeyButton.setConstraints(addKeyButtonConstraints);
            keyButtonPanel.addChild2(addKeyButton);

            editKeyButton = new GuiButton();
            editKeyButton.setName("editButton");
            editKeyButton.setDesignResolution(96);
            editKeyButton.applyTranslator(translator);
            editKeyButton.setScaleForResolution(true);
            editKeyButton.setMinimumWidth(21);
            editKeyButton.setMinimumHeight(21);
            editKeyButton.setMaximumWidth(21);
            editKeyButton.setMaximumHeight(21);
            editKeyButton.setMnemonicEnabled(true);
            editKeyButton.setIcon3(new ImageResource("imgDesignConfigPreferences"));
            editKeyButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    HtmlTemplateEditor.this.onEditKey(event);
                }
            });
            GridBagConstraintsData editKeyButtonConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "ne", "n", 0, 0, 4, 0);
            editKeyButton.setConstraints(editKeyButtonConstraints);
            keyButtonPanel.addChild2(editKeyButton);

            removeKeyButton = new GuiButton();
            removeKeyButton.setName("removeButton");
            removeKeyButton.setDesignResolution(96);
            removeKeyButton.applyTranslator(translator);
            removeKeyButton.setScaleForResolution(true);
            removeKeyButton.setMinimumWidth(21);
            removeKeyButton.setMinimumHeight(21);
            removeKeyButton.setMaximumWidth(21);
            removeKeyButton.setMaximumHeight(21);
            removeKeyButton.setMnemonicEnabled(true);
            removeKeyButton.setIcon3(new ImageResource("imgDesignFileChooserDialogRemoveFile16"));
            removeKeyButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    HtmlTemplateEditor.this.onRemoveKey(event);
                }
            });
            GridBagConstraintsData removeKeyButtonConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "ne", "n", 0, 0, 4,
                                                                                           0);
            removeKeyButton.setConstraints(removeKeyButtonConstraints);
            keyButtonPanel.addChild2(removeKeyButton);

            GridBagConstraintsData buttonPanelConstraints = new GridBagConstraintsData(0, 10, 1, 1, 0.0, 0.0, "e", "v", 4, 4, 0, 8);
            keyButtonPanel.setConstraints(buttonPanelConstraints);
            addChild2(keyButtonPanel);

            customKeyList = new GuiList<>();
            customKeyList.setName("customKeyList");
            customKeyList.setDesignResolution(96);
            customKeyList.applyTranslator(translator);
            customKeyList.setScaleForResolution(true);
            customKeyList.setMinimumWidth(200);
            customKeyList.setMinimumHeight(100);
            // Edit and remove button states are refreshed on mouse clicks in the list.
            customKeyList.addEventListener(new BaseEventListener<ControlEvent>("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    HtmlTemplateEditor.this.onKeyListClick(event);
                }
            });
            GridBagConstraintsData customKeyListConstraints = new GridBagConstraintsData(1, 10, 1, 1, 0.0, 0.0, "c", "b", 4, 0, 4, 4);
            customKeyList.setConstraints(customKeyListConstraints);
            addChild2(customKeyList);

            customImagesLabel = new GuiLabel();
            customImagesLabel.setName("labelCustomImages");
            customImagesLabel.setDesignResolution(96);
            customImagesLabel.applyTranslator(translator);
            customImagesLabel.setScaleForResolution(true);
            customImagesLabel.setMinimumWidth(10);
            customImagesLabel.setMinimumHeight(10);
            customImagesLabel.setText("!!Zusätzliche Bilder fürs Template");
            GridBagConstraintsData labelCustomImagesConstraints = new GridBagConstraintsData(0, 12, 2, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4);
            customImagesLabel.setConstraints(labelCustomImagesConstraints);
            addChild2(customImagesLabel);

            customImagesHintLabel = new GuiLabel();
            customImagesHintLabel.setName("hintLabel_1");
            customImagesHintLabel.setDesignResolution(96);
            customImagesHintLabel.applyTranslator(translator);
            customImagesHintLabel.setScaleForResolution(true);
            customImagesHintLabel.setMinimumWidth(10);
            customImagesHintLabel.setMinimumHeight(10);
            // Same placeholder scheme as for texts, with keys taken from customImages.
            customImagesHintLabel.setText("!!Hier angegebene Bilder können im Template als '${custom.images.alias}' referenziert werden.");
            GridBagConstraintsData hintLabelConstraints_1 = new GridBagConstraintsData(0, 15, 2, 1, 0.0, 0.0, "c", "h", 4, 4, 0, 4);
            customImagesHintLabel.setConstraints(hintLabelConstraints_1);
            addChild2(customImagesHintLabel);

            // Mirrors keyButtonPanel for images and sits next to the image list, which shares row
            // 20.
            imageButtonPanel = new GuiPanel();
            imageButtonPanel.setName("imagesButtonPanel");
            imageButtonPanel.setDesignResolution(96);
            imageButtonPanel.applyTranslator(translator);
            imageButtonPanel.setScaleForResolution(true);
            imageButtonPanel.setMinimumWidth(20);
            imageButtonPanel.setMinimumHeight(20);
            LayoutGridBag slayout_1 = new LayoutGridBag();
            slayout_1.setCentered(false);
            imageButtonPanel.setLayout(slayout_1);

            addImageButton = new GuiButton();
            addImageButton.setName("addImageButton");
            addImageButton.setDesignResolution(96);
            addImageButton.applyTranslator(translator);
            addImageButton.setScaleForResolution(true);
            addImageButton.setMinimumWidth(21);
            addImageButton.setMinimumHeight(21);
            addImageButton.setMaximumWidth(21);
            addImageButton.setMaximumHeight(21);
            addImageButton.setMnemonicEnabled(true);
            addImageButton.setIcon3(new ImageResource("imgDesignFileChooserDialogAddFile16"));
            addImageButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    HtmlTemplateEditor.this.onAddImage(event);
                }
            });
            GridBagConstraintsData addImageButtonConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "ne", "n", 0, 0, 4, 0);
            addImageButton.setConstraints(addImageButtonConstraints);
            imageButtonPanel.addChild2(addImageButton);

            editImageButton = new GuiButton();
            editImageButton.setName("editImageButton");
            editImageButton.setDesignResolution(96);
            editImageButton.applyTranslator(translator);
            editImageButton.setScaleForResolution(true);
            editImageButton.setMinimumWidth(21);
            editImageButton.setMinimumHeight(21);
            editImageButton.setMaximumWidth(21);
            editImageButton.setMaximumHeight(21);
            editImageButton.setMnemonicEnabled(true);
            editImageButton.setIcon3(new ImageResource("imgDesignConfigPreferences"));
            editImageButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    HtmlTemplateEditor.this.onEditImage(event);
                }
            });
            GridBagConstraintsData editImageButtonConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "ne", "n", 0, 0, 4, 0);
            editImageButton.setConstraints(editImageButtonConstraints);
            imageButtonPanel.addChild2(editImageButton);

            removeImageButton = new GuiButton();
            removeImageButton.setName("removeImageButton");
            removeImageButton.setDesignResolution(96);
            removeImageButton.applyTranslator(translator);
            removeImageButton.setScaleForResolution(true);
            removeImageButton.setMinimumWidth(21);
            removeImageButton.setMinimumHeight(21);
            removeImageButton.setMaximumWidth(21);
            removeImageButton.setMaximumHeight(21);
            removeImageButton.setMnemonicEnabled(true);
            removeImageButton.setIcon3(new ImageResource("imgDesignFileChooserDialogRemoveFile16"));
            removeImageButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    HtmlTemplateEditor.this.onRemoveImage(event);
                }
            });
            GridBagConstraintsData removeImageButtonConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "ne", "n", 0, 0, 4, 0);
            removeImageButton.setConstraints(removeImageButtonConstraints);
            imageButtonPanel.addChild2(removeImageButton);

            GridBagConstraintsData imageButtonPanelConstraints = new GridBagConstraintsData(0, 20, 1, 1, 0.0, 0.0, "e", "v", 4, 4, 0, 8);
            imageButtonPanel.setConstraints(imageButtonPanelConstraints);
            addChild2(imageButtonPanel);

            customImageList = new GuiList<>();
            customImageList.setName("customImageList");
            customImageList.setDesignResolution(96);
            customImageList.applyTranslator(translator);
            customImageList.setScaleForResolution(true);
            customImageList.setMinimumWidth(200);
            customImageList.setMinimumHeight(100);
            // As with the key list, mouse clicks refresh the edit and remove button states for
            // images.
            customImageList.addEventListener(new BaseEventListener<ControlEvent>("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    HtmlTemplateEditor.this.onImageListClick(event);
                }
            });
            GridBagConstraintsData customImageListConstraints = new GridBagConstraintsData(1, 20, 1, 1, 0.0, 0.0, "c", "b", 4, 0, 4, 4);
            customImageList.setConstraints(customImageListConstraints);
            addChild2(customImageList);

            generateTemplateButton = new GuiButton();
            generateTemplateButton.setName("generateDefaultTemplateButton");
            generateTemplateButton.setDesignResolution(96);
            generateTemplateButton.applyTranslator(translator);
            generateTemplateButton.setScaleForResolution(true);
            generateTemplateButton.setMinimumWidth(100);
            generateTemplateButton.setMinimumHeight(10);
            generateTemplateButton.setMnemonicEnabled(true);
            generateTemplateButton.setText("!!Default HTML-Template generieren");
            // Visible only while active and when the provider can generate a template, as decided
            // in onActiveChanged.
            generateTemplateButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    HtmlTemplateEditor.this.onGenerateTemplate(event);
                }
            });
            GridBagConstraintsData generateDefaultTemplateButtonConstraints = new GridBagConstraintsData(1, 28, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 4, 4);
            generateTemplateButton.setConstraints(generateDefaultTemplateButtonConstraints);
            addChild2(generateTemplateButton);

        }
    }

    /**
     * The constructors call this before assigning any other field and pass null as the translator.
     * Every later access to a control goes through panel.
     */
    protected void createPanel(Translator translator) {
        panel = new EditorPanel(translator);
        panel.setDesignResolution(96);
    }
}
