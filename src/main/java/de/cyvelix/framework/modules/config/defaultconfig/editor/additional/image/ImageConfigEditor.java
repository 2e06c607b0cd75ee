/*
 * Edits one image entry, made of an alias and a file path, in a modal dialog. The constructor
 * first builds the ImagePanel through createPanel, then stores the inputs, and then initControls
 * fills the panel, so the panel must exist before initControls runs. showDialog checks the entered
 * alias and path with validateAlias and validatePath. It copies them into the fields only when
 * both checks pass. getAlias and getPath then return the confirmed values, or the constructor
 * values if the dialog was cancelled or never shown.
 */
package de.cyvelix.framework.modules.config.defaultconfig.editor.additional.image;

import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.names.NameUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Editiern von einer allgemeiner Bilddatei Konfiguration
 */
public class ImageConfigEditor {

    /**
     * Holds the alias the editor was opened with and is replaced by the entered alias once OK
     * passes validation. validateAlias compares against it so an entry may keep its own alias.
     */
    private String alias;
    private String path;
    /**
     * Holds the aliases already in use. Only the keys are consulted, by the duplicate check in
     * validateAlias, and the values are never read here.
     */
    private Map<String, String> existingAliases;

    // wird im Konstruktor gesetzt
    protected ImagePanel panel;

    public ImageConfigEditor(String alias, String path, Map<String, String> existingAliases) {
        // createPanel is called with no translator and before any field is set, because
        // initControls below writes straight into panel and needs it to be non-null.
        createPanel(null);
        this.alias = alias;
        this.path = path;
        this.existingAliases = existingAliases;
        initControls();
    }

    /**
     * Initialisiert alle Controls mit den übergebenen Informationen
     */
    private void initControls() {
        // A null alias becomes an empty string, so the text field gets "" and the
        // this.alias.equals call in validateAlias never runs on null.
        if (alias == null) {
            alias = "";
        }
        // A missing map becomes an empty one, so the duplicate check simply finds no conflicts
        // instead of failing.
        if (existingAliases == null) {
            existingAliases = new TreeMap<String, String>();
        }

        panel.aliasField.setText(alias);

        // Dateiauswahl
        panel.imageChooser.setServerMode(true);
        panel.imageChooser.setFileMode(0);
        panel.imageChooser.setPurpose(FileChooserPurpose.OPEN);
        // Browsing is limited to the configured base directories, and the given path is
        // preselected.
        panel.imageChooser.setRootFiles(ApplicationDirs.getConfigBaseDirs());
        panel.imageChooser.setPath(path);
        // Adds a single filter entry: a display label followed by its file patterns, which are
        // separated by a semicolon.
        panel.imageChooser.setFilterList(Arrays.asList(
                new String[][]{
                        {"Bilder (.png, .jpg)", "*.png;*.jpg"}
                }
        ));
    }

    /**
     * Zeigt den Dialog mit den übergebenen Informationen.
     *
     * @return {@code true}, wenn der Dialog mit "Ok" geschlossen wurde
     */
    public boolean showDialog() {
        GuiWindowForPanelWrapper dlg = new GuiWindowForPanelWrapper(panel, "!!Zusatzbildkonfiguration", false) {
            @Override
            protected boolean confirmOk() {
                // The alias is checked before the path, so each OK attempt shows only the first
                // failing message.
                String errorMsg = validateAlias(panel.aliasField.getText());
                if (!errorMsg.isEmpty()) {
                    MessageDialogs.show(errorMsg);
                    // Returning false rejects the confirmation, and alias and path stay untouched
                    // until both checks pass.
                    return false;
                }

                errorMsg = validatePath(panel.imageChooser.getSelectedFile().getPath());
                if (!errorMsg.isEmpty()) {
                    MessageDialogs.show(errorMsg);
                    return false;
                }

                // The results are copied only here, after both validations, so a cancelled dialog
                // leaves getAlias and getPath at their previous values.
                alias = panel.aliasField.getText();
                path = panel.imageChooser.getSelectedFile().getPath();
                return true;
            }

            @Override
            protected void onCancel() {
            }
        };
        dlg.setWidth(400);
        // Returns true only for ModalResult.OK; any other result, including cancel, gives false.
        return dlg.showModal() == ModalResult.OK;
    }

    /**
     * Der Alias für das Zusatzbild
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Der Pfad zur Bilddatei
     */
    public String getPath() {
        return path;
    }

    /**
     * Überprüft den Alias. Liefert den dementsprechenden Übersetzungsschlüssel der Fehlermeldung.
     */
    public String validateAlias(String alias) {
        // Returns a translation key (with the "!!" prefix) for the first failing rule, or "" when
        // the alias is accepted, and the caller tests for the empty string. The value is wrapped
        // in a one-element array for StringUtil.anyEmpty.
        if (StringUtil.anyEmpty(new String[]{alias})) {
            return "!!Bitte geben Sie einen Alias ein!";
        }
        if (!NameUtils.isValidName(alias)) {
            return "!!Alias ist ung\u00fcltig.";
        }
        // The parameter shadows the field, so this.alias is the editor's current alias. Example:
        // opened with "logo" while existingAliases holds "logo" and "banner", the input "logo"
        // passes because it equals the own alias, while "banner" returns the already-used key.
        if (existingAliases.containsKey(alias) && !this.alias.equals(alias)) {
            return "!!Alias wird bereits verwendet";
        }
        return "";
    }

    /**
     * Überprüft den Pfad zu einem Bild. Liefert den dementsprechenden Übersetzungsschlüssel der Fehlermeldung.
     */
    public String validatePath(String path) {
        // Follows the same contract as validateAlias: a translation key on failure, "" on success.
        if (StringUtil.anyEmpty(new String[]{path})) {
            return "!!Bitte geben Sie ein Pfad ein!";
        }
        // Only checks that a file exists at the path; the file's type is not inspected here.
        if (!DWFile.get(path).exists()) {
            return "!!Bitte geben Sie einen Pfad zu einer Bilddatei an (jpeg oder png).";
        }
        return "";
    }

    protected void createPanel(Translator crossTranslator) {
        // The panel and each of its controls are designed at resolution 96 and scale from there.
        panel = new ImagePanel(crossTranslator);
        panel.setDesignResolution(96);
    }

    /**
     * Erzeugt das GUI für image.
     */
    private class ImagePanel extends GuiPanel {

        private GuiLabel aliasLabel;
        private GuiTextField aliasField;
        private GuiLabel imageLabel;
        private GuiFileChooserTextfield imageChooser;

        /**
         * Lays out a two-by-two grid, with the labels in the first column and the alias field and
         * image chooser in the second. Only the chooser has a horizontal weight (100.0), so it
         * takes the extra width, while the alias field keeps a minimum width of 200.
         */
        private ImagePanel(Translator translator) {
            super();
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutGridBag());
            {
                aliasLabel = new GuiLabel();
                aliasLabel.setName("labelAlias");
                aliasLabel.setDesignResolution(96);
                aliasLabel.applyTranslator(translator);
                aliasLabel.setScaleForResolution(true);
                aliasLabel.setMinimumWidth(10);
                aliasLabel.setMinimumHeight(10);
                aliasLabel.setText("!!Alias:");
                GridBagConstraintsData aliasLabelLayoutData = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 0, 4);
                aliasLabel.setConstraints(aliasLabelLayoutData);
                addChild(aliasLabel);
                aliasField = new GuiTextField();
                aliasField.setName("textfieldAlias");
                aliasField.setDesignResolution(96);
                aliasField.applyTranslator(translator);
                aliasField.setScaleForResolution(true);
                aliasField.setMinimumWidth(200);
                aliasField.setMinimumHeight(10);
                GridBagConstraintsData multilangeditTextsLayoutData = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c", "h", 4, 0, 0, 4);
                aliasField.setConstraints(multilangeditTextsLayoutData);
                addChild(aliasField);
                imageLabel = new GuiLabel();
                imageLabel.setName("labelText");
                imageLabel.setDesignResolution(96);
                imageLabel.applyTranslator(translator);
                imageLabel.setScaleForResolution(true);
                imageLabel.setMinimumWidth(10);
                imageLabel.setMinimumHeight(10);
                imageLabel.setText("!!Bild:");
                GridBagConstraintsData labelLayoutData = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "nw", "n", 4, 4, 4, 4);
                imageLabel.setConstraints(labelLayoutData);
                addChild(imageLabel);
                imageChooser = new GuiFileChooserTextfield();
                imageChooser.setName("filechooserImage");
                imageChooser.setDesignResolution(96);
                imageChooser.applyTranslator(translator);
                imageChooser.setScaleForResolution(true);
                imageChooser.setMinimumWidth(10);
                imageChooser.setMinimumHeight(21);
                GridBagConstraintsData filechooserImageLayoutData = new GridBagConstraintsData(1, 1, 1, 1, 100.0, 0.0, "w", "h", 0, 0, 0, 4);
                imageChooser.setConstraints(filechooserImageLayoutData);
                addChild(imageChooser);
            }
        }
    }
}
