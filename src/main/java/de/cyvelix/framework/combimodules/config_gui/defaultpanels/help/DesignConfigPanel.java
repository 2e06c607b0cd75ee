/*
 * Shows and stores the user's choice of design for one configuration path, and opens dialogs for
 * managing the designs themselves. loadSettings reads the stored value under path + "/design" and
 * fills the combo box, turning the stored markers "" and "Automatic2017" into translated labels.
 * saveSettings turns the selected label back into those markers in one config transaction. The
 * nested DesignPanelView builds the widgets, and updateVisibility picks which of them show, so the
 * view must exist before visibility is set. handleMessage answers alias-usage queries by comparing
 * the combo box's selected text with the alias asked about.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.messages.AliasUsageMessage;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.DesignConfig2;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.translation.custom.dialog.Refreshable;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class DesignConfigPanel extends ConfigPanelBase {

    /**
     * Same as showThemeDialogMode with allowNew false, so the design management dialog offers no
     * creation of new designs.
     */
    public static boolean showThemeDialog(ThemePanel themePanel, final String name, final String title) {
      return showThemeDialogMode(themePanel, name, title, false);
    }

    /**
     * Builds a panel for the given path with useDesign, allowSave and allowRename on and
     * fixedDesign off. It registers the panel as the theme panel's active child only while the
     * dialog is shown, clears it afterwards, and returns what showInDialog reports.
     */
    public static boolean showThemeDialogMode(ThemePanel themePanel, final String name, final String title, boolean allowNew) {
        final DesignConfigPanel designConfigPanel = new DesignConfigPanel(themePanel.getWindow(), themePanel.getConfig(), name, true, true, false, null, allowNew, true);
        themePanel.setActiveChild(designConfigPanel);
        boolean result1 =  ConfigPanelBase.showInDialog(designConfigPanel, title, Translator.translate("!!Theme"), false, true);
        themePanel.setActiveChild((ConfigPanelBase)null);
        return result1;
    }
    /**
     * When true, the panel shows the design label and combo box, loads and saves the design value
     * and answers alias queries; when false it only offers the edit-designs button.
     */
    private boolean useDesign;
    private boolean allowSave = true;
    /**
     * Passed to the design management dialog to decide whether new designs may be created there.
     */
    private boolean allowNew = true;
    private boolean allowRename = true;
    private boolean fixedDesign;
    private Refreshable translator;
    /**
     * Adds the DWK-project entry to the choices and makes "UseDWK" the fallback when nothing is
     * stored.
     */
    private boolean useDwkProject;

    /**
     * Delegates with allowSave and allowRename on, fixedDesign and allowNew off, and no
     * translator.
     */
    public DesignConfigPanel(ConfigurationWindow parent, ConfigBase config, String path, boolean useDesign) {
        this(parent, config, path, useDesign, true, false, null, false, true);
    }

    public DesignConfigPanel(ConfigurationWindow parent, ConfigBase config, String path, boolean useDesign, boolean allowSave, boolean fixedDesign, Refreshable translator, boolean allowNew, boolean allowRename) {
        super(parent, config, path, "!!Customizing", true);
        this.useDesign = useDesign;
        this.allowSave = allowSave;
        this.fixedDesign = fixedDesign;
        this.translator = translator;
        this.allowNew = allowNew;
        this.allowRename = allowRename;
        // The view must be built before updateVisibility, which dereferences designView and its
        // children; it is built with no translator.
        createLayout((Translator)null);
        updateVisibility();
    }

    /**
     * A sub panel for another path keeps this panel's design, save, new and rename flags, but
     * always gets fixedDesign false and no translator.
     */
    public DesignConfigPanel createSubPanel(String path) {
        return new DesignConfigPanel(getWindow(), getConfig(), path, useDesign, allowSave, false, null, allowNew, allowRename);
    }

    /**
     * The node is kept in rootNode because handleMessage takes the variant from it.
     */
    @Override
    public ConfigPanelModel createRootNode() {
        rootNode = new ConfigPanelModel(this, "", true, title);
        return rootNode;
    }

    /**
     * The spacer appears only when the panel is hosted in a configuration window; the label with
     * the combo panel and the edit-designs button swap places depending on useDesign.
     */
    public void updateVisibility() {
        designView.spacer.setVisible(window != null);
        designView.currentDesignLabel.setVisible(useDesign);
        designView.designPanel.setVisible(useDesign);
        designView.editDesignsButton.setVisible(!useDesign);
    }

    protected DesignPanelView designView;

    @Override
    protected GuiPanel createContent() {
        return designView;
    }

    @Override
    protected void createLayout(Translator translator) {
        designView = new DesignPanelView(translator);
        designView.setDesignResolution(96);
    }

    /**
     * Maps stored values to display labels: "" becomes the "Automatisch" label and "Automatic2017"
     * the "Automatisch 2017" label, and any other name, such as a custom design, is passed on
     * unchanged. With useDesign off the active design stays "" but the combo box is still filled
     * with the choices.
     */
    @Override
    public void loadSettings() {
        String activeDesign = "";
        if (useDesign) {
            if (useDwkProject) {
                activeDesign = config.getString(path + "/" + "design", "UseDWK");
            } else {
                activeDesign = config.getString(path + "/" + "design", "Automatic2017");
            }
            // An empty string is the stored marker for the automatic design, so it becomes the
            // automatic label before the combo box is filled.
            if (activeDesign.isEmpty()) {
                activeDesign = automaticLabel();
            }
            if (activeDesign.equals("Automatic2017")) {
                activeDesign = automatic2017Label();
            }
        }
        String[] choices = getDesignChoices();
        fillComboBox(designView.designComboBox, activeDesign, choices, new DesignConfig2(), null);
    }

    /**
     * Builds the fixed entries that are always listed ahead of the named designs, and is shared by
     * loadSettings and the design button dialog. With useDwkProject on there are three entries,
     * the DWK entry first; otherwise there are two.
     */
    private String[] getDesignChoices() {
        String[] choices;
        if (useDwkProject) {
            choices = new String[]{dwkProjectLabel(), automaticLabel(), automatic2017Label()};
        } else {
            choices = new String[]{automaticLabel(), automatic2017Label()};
        }
        return choices;
    }

    /**
     * Inverse of loadSettings: the automatic label is stored as "", the 2017 label as
     * "Automatic2017", the DWK label as "UseDWK", and any other text as it is. The labels are
     * translated again for each comparison, so the combo text has to match the current
     * translation.
     */
    @Override
    public void saveSettings() {
        if (useDesign) {
            String selectedDesign = designView.designComboBox.getSelectedText();
            if (selectedDesign.equals(automaticLabel())) {
                selectedDesign = "";
            }
            if (selectedDesign.equals(automatic2017Label())) {
                selectedDesign = "Automatic2017";
            }
            if (selectedDesign.equals(dwkProjectLabel())) {
                selectedDesign = "UseDWK";
            }
            // The write runs in a transaction; on any exception it is rolled back and logged, and
            // the exception is not passed on to the caller.
            config.startTransaction();
            try {
                config.setString(path + "/" + "design", selectedDesign);
                config.commitTransaction();
            } catch (Exception ex) {
                config.rollbackTransaction();
                Logger2.log(LogCategory.CONFIG, LogType.ERROR, ex);
            }
        }
    }

    public ConfigPanelBase createPanelForPath(String subPath) {
        return createSubPanel(subPath);
    }

    @Override
    public String defaultPath() {
        return "dwsettings/custom";
    }

    /**
     * Forwards the message to the parent panel first, and then takes the parent's variant in place
     * of this panel's. With useDesign on, the root node's variant, when present, wins over both.
     * Only a message matching the "isActiveDesign" alias key for that variant is answered here.
     */
    @Override
    public void handleMessage(ConfigMessage message) {
        String usedVariant = getVariant();
        if (getParentPanel() != null) {
            getParentPanel().handleMessage(message);
            usedVariant = getParentPanel().getVariant();
        }
        if (useDesign) {
            if (rootNode != null) {
                usedVariant = rootNode.getVariant();
            }
            if (message.matchesKey("__internal_isUsedAlias", "isActiveDesign", usedVariant)) {
                // The cast relies on matchesKey with this key identifying an AliasUsageMessage;
                // the alias counts as used only when it equals the selected text exactly.
                AliasUsageMessage msg = (AliasUsageMessage)message;
                if (designView.designComboBox.getSelectedText().equals(msg.getAlias())) {
                    msg.markUsed();
                }
            }
        }
    }

    /**
     * Builds the widget tree in a grid bag layout. Children are added in this order: host-window
     * spacer, bold heading, separator line, the right-aligned "Design:" label with the combo panel
     * beside it, and the edit-designs button. All widgets are scaled from a design resolution of
     * 96.
     */
    private class DesignPanelView extends GuiPanel {

        private GuiPanel spacer;
        private GuiLabel designLabel;
        private GuiPanel designSeparator;
        private GuiLabel currentDesignLabel;
        private GuiPanel designPanel;
        private GuiComboBox<Object> designComboBox;
        private GuiButton designButton;
        private GuiButton editDesignsButton;

        private DesignPanelView(Translator trans) {
            applyTranslator(trans);
            setScaleForResolution(true);
            //
            // DesignConfigPanel.DesignConfigPanel - this
            //
            LayoutGridBag varLayoutGridBag = new LayoutGridBag();
            varLayoutGridBag.setCentered(false);
            setLayout(varLayoutGridBag);
            //
            // DesignConfigPanel.hostWindowSpacer - spacer
            //
            spacer = new GuiPanel();
            spacer.setName("hostWindowSpacer");
            spacer.setDesignResolution(96);
            spacer.applyTranslator(trans);
            spacer.setScaleForResolution(true);
            spacer.setMinimumWidth(10);
            spacer.setMinimumHeight(8);
            // Equal minimum and maximum heights fix the spacer at 8 units high.
            spacer.setMaximumHeight(8);
            {
                LayoutBorder varLayoutBorder = new LayoutBorder();
                spacer.setLayout(varLayoutBorder);
            }
            {
                GridBagConstraintsData varGridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0, 0, "w", "n", 0, 0, 0, 0);
                spacer.setConstraints(varGridBagConstraintsData);
            }
            addChild2(spacer);
            //
            // DesignConfigPanel.designLabel - designLabel
            //
            designLabel = new GuiLabel();
            designLabel.setName("designLabel");
            designLabel.setDesignResolution(96);
            designLabel.applyTranslator(trans);
            designLabel.setScaleForResolution(true);
            designLabel.setFontStyle(DWFontStyle.BOLD);
            designLabel.setText("!!Design");
            {
                GridBagConstraintsData varGridBagConstraintsData = new GridBagConstraintsData(0, 10, 2, 1, 0, 0, "w", "n", 0, 0, 0, 0);
                designLabel.setConstraints(varGridBagConstraintsData);
            }
            addChild2(designLabel);
            //
            // DesignConfigPanel.designSeparator - designSeparator
            //
            designSeparator = new GuiPanel();
            designSeparator.setName("designSeparator");
            designSeparator.setDesignResolution(96);
            designSeparator.applyTranslator(trans);
            designSeparator.setScaleForResolution(true);
            designSeparator.setMinimumWidth(10);
            designSeparator.setMinimumHeight(1);
            // The separator is drawn as a one-unit-high strip whose fill and border both use the
            // button shadow color.
            designSeparator.setBackgroundColor(new NamedColor("clBtnShadow"));
            designSeparator.setBorderColor(new NamedColor("clBtnShadow"));
            {
                LayoutBorder varLayoutBorder = new LayoutBorder();
                designSeparator.setLayout(varLayoutBorder);
            }
            {
                GridBagConstraintsData varGridBagConstraintsData = new GridBagConstraintsData(0, 11, 2, 1, 0, 0, "c", "h", 4, 0, 4, 0);
                designSeparator.setConstraints(varGridBagConstraintsData);
            }
            addChild2(designSeparator);
            //
            // DesignConfigPanel.currentDesignLabel - currentDesignLabel
            //
            currentDesignLabel = new GuiLabel();
            currentDesignLabel.setName("currentDesignLabel");
            currentDesignLabel.setDesignResolution(96);
            currentDesignLabel.applyTranslator(trans);
            currentDesignLabel.setScaleForResolution(true);
            currentDesignLabel.setText("!!Design:");
            currentDesignLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            {
                GridBagConstraintsData varGridBagConstraintsData = new GridBagConstraintsData(0, 12, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
                currentDesignLabel.setConstraints(varGridBagConstraintsData);
            }
            addChild2(currentDesignLabel);
            //
            // DesignConfigPanel.designPanel - designPanel
            //
            designPanel = new GuiPanel();
            designPanel.setName("designPanel");
            designPanel.setDesignResolution(96);
            designPanel.applyTranslator(trans);
            designPanel.setScaleForResolution(true);
            designPanel.setMinimumWidth(10);
            designPanel.setMinimumHeight(10);
            {
                LayoutBorder varLayoutBorder = new LayoutBorder();
                designPanel.setLayout(varLayoutBorder);
            }
            //
            // DesignConfigPanel.designComboBox - designComboBox
            //
            designComboBox = new GuiComboBox<>();
            designComboBox.setName("designComboBox");
            designComboBox.setDesignResolution(96);
            designComboBox.applyTranslator(trans);
            designComboBox.setScaleForResolution(true);
            designComboBox.setMinimumWidth(100);
            designComboBox.setMaximumWidth(400);
            {
                BorderConstraints varBorderConstraints = new BorderConstraints();
                designComboBox.setConstraints(varBorderConstraints);
            }
            designPanel.addChild2(designComboBox);
            //
            // DesignConfigPanel.designButton - designButton
            //
            designButton = new GuiButton();
            designButton.setName("designButton");
            designButton.setDesignResolution(96);
            designButton.applyTranslator(trans);
            designButton.setScaleForResolution(true);
            designButton.setMinimumWidth(30);
            // Equal minimum and maximum widths fix the icon button at 30 units wide, and its
            // height is capped at 21.
            designButton.setMaximumWidth(30);
            designButton.setMaximumHeight(21);
            designButton.setIcon3(new ImageResource("imgDesignConfigPreferences"));
            designButton.setIconTextGap3(0);
            designButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onDesignButtonClicked(event);
                }
            });
            {
                BorderConstraints varBorderConstraints = new BorderConstraints();
                varBorderConstraints.setPosition("east");
                designButton.setConstraints(varBorderConstraints);
            }
            designPanel.addChild2(designButton);
            {
                GridBagConstraintsData varGridBagConstraintsData = new GridBagConstraintsData(1, 12, 1, 1, 0, 0, "w", "h", 4, 0, 0, 0);
                designPanel.setConstraints(varGridBagConstraintsData);
            }
            addChild2(designPanel);
            //
            // DesignConfigPanel.editDesignsButton - editDesignsButton
            //
            editDesignsButton = new GuiButton();
            editDesignsButton.setName("editDesignsButton");
            editDesignsButton.setDesignResolution(96);
            editDesignsButton.applyTranslator(trans);
            editDesignsButton.setScaleForResolution(true);
            editDesignsButton.setMinimumWidth(100);
            editDesignsButton.setMinimumHeight(10);
            // Starts hidden; updateVisibility shows it when useDesign is false.
            editDesignsButton.setVisible(false);
            editDesignsButton.setMnemonicEnabled(true);
            editDesignsButton.setText("!!Designs bearbeiten...");
            editDesignsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onEditDesignsClicked(event);
                }
            });
            {
                GridBagConstraintsData varGridBagConstraintsData = new GridBagConstraintsData(0, 13, 2, 1, 0, 0, "w", "n", 4, 0, 0, 0);
                editDesignsButton.setConstraints(varGridBagConstraintsData);
            }
            addChild2(editDesignsButton);
        }
    }

    /**
     * Deleting is allowed only when the running application is named "javaviewer". All theme names
     * are passed as reserved names so that a design cannot take a theme's name. The dialog is
     * bound to the combo box and the fixed choices at 1024 by 768.
     */
    private void onDesignButtonClicked(ControlEvent event) {
        boolean allowDelete = AbstractApplication.getCurrentApplication().getAppName().equals("javaviewer");
        HashSet<String> reservedNames = collectThemeNames();
        DesignConfigPanel2 list = new DesignConfigPanel2(window, config, null, reservedNames, duplicateNameMessage(), allowNew, allowRename, allowDelete);
        List<String> choices = Arrays.asList(getDesignChoices());
        // Only a true result from the dialog triggers the app-wide reload of designs and, when
        // hosted in a window, lets the owner window reapply the current design.
        if (list.showSelectionDialog(this, designView.designComboBox, choices, 1024, 768, allowSave)) {
            // Designs neu laden
            AbstractApplication.getCurrentApplication().reloadDesigns();

            if (window != null) {
                // aktuelles Design neu anwenden
                window.getConfigWindow().findOwnerWindow().onDesignChanged();
            }
        }
    }

    /**
     * Opens the same management dialog at 800 by 600 without the combo box and with saving off;
     * its result is ignored, so nothing is reloaded afterwards.
     */
    private void onEditDesignsClicked(ControlEvent event) {
        boolean allowDelete = AbstractApplication.getCurrentApplication().getAppName().equals("javaviewer");
        HashSet<String> reservedNames = collectThemeNames();
        DesignConfigPanel2 list = new DesignConfigPanel2(window, config, null, reservedNames, duplicateNameMessage(), allowNew, allowRename, allowDelete);
        list.showSelectionDialog(this, 800, 600, false);
    }

    /**
     * The set removes repeated names, so two themes with the same name give one reserved entry.
     */
    private HashSet<String> collectThemeNames() {
        HashSet<String> reservedNames = new HashSet<String>();
        for (Theme theme : ThemeManager.getAllThemes()) {
            reservedNames.add(theme.getName());
        }
        return reservedNames;
    }

    private String duplicateNameMessage() {
        return Translator.translate("!!Der Name existiert bereits als Theme.");
    }

    /**
     * These labels are translated on each call and must stay identical between loading, saving and
     * filling the combo box, because the stored markers are recovered only by string equality.
     */
    private String automaticLabel() {
        return Translator.translate("!![ Automatisch ]");
    }

    private String automatic2017Label() {
        return Translator.translate("!![ Automatisch 2017 ]");
    }

    private String dwkProjectLabel() {
        return Translator.translate("!![ Aus DWK Projektdatei übernehmen ]");
    }
}
