/*
 * A configuration page titled "Übersetzungen und Hilfe" that stacks the controls of a
 * CustomTranslationManager above those of a CustomHelpConfigPanel. The constructor stores its
 * options and then builds the layout, which createContent later returns. Loading, saving and
 * message handling do nothing, so the page keeps no settings of its own. openTranslations shows a
 * standalone instance in a dialog.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.translation.custom.dialog.Refreshable;

public class CustomTranslationPanel extends ConfigPanelBase {

    private GuiPanel mainPanel;
    private CustomHelpConfigPanel secondaryPanel;
    private CustomTranslationManager customTranslationManager;
    private boolean forceEditable = true;
    private boolean forceDeletable = true;
    private boolean withConfig;
    private Refreshable translationType;

    /**
     * withConfig decides which manager constructor buildLayout uses.
     */
    public CustomTranslationPanel(final ConfigurationWindow window, final ConfigBase config, final String designName, boolean withConfig, Refreshable translationType,
                                  boolean forceEditable, boolean forceDeletable) {
        super(window, config, designName, "!!Übersetzungen und Hilfe", true);
        this.withConfig = withConfig;
        this.translationType = translationType;
        this.forceEditable = forceEditable;
        this.forceDeletable = forceDeletable;
        buildLayout();
    }

    public CustomTranslationPanel(final ConfigurationWindow window, final ConfigBase config, final String designName) {
        // Short form: no config-bound manager, no translationType, and both force flags false.
        this(window, config, designName, false, null, false, false);
    }

    @Override
    public ConfigPanelBase createSubPanel(final String customName) {
        return createCopy(customName);
    }

    public CustomTranslationPanel createCopy(final String designName) {
        // Sub-panels get withConfig false and no translationType; only the force flags carry over.
        return new CustomTranslationPanel(getWindow(), getConfig(), designName, false, null, forceEditable, forceDeletable);
    }

    public void buildLayout() {
        mainPanel = new GuiPanel(new LayoutGridBag(false));
        if (withConfig) {
            // Both branches pass a null design name, so the manager scans the application's custom
            // translations directory. With withConfig, the manager also gets this page's config
            // and true as independentOfDesign; otherwise it uses the session's configuration.
            customTranslationManager = new CustomTranslationManager(null, withConfig, config, translationType);
        } else {
            customTranslationManager = new CustomTranslationManager(null, translationType);
        }
        GuiPanel translationPanel = customTranslationManager.showPanel(true);
        if (translationPanel != null) {
            // Translations and help take consecutive grid rows 20 and 21 with otherwise equal
            // constraints, so the help part sits directly below.
            translationPanel.setConstraints(new GridBagConstraintsData(0, 20, 3, 1, 0.0, 0.0, "w", "b", 16, 0, 0, 0));
            mainPanel.add(translationPanel);
        }
        secondaryPanel = new CustomHelpConfigPanel(null);
        GuiPanel secondaryUI = secondaryPanel.setHelpVisible(true);
        if (secondaryUI != null) {
            secondaryUI.setConstraints(new GridBagConstraintsData(0, 21, 3, 1, 0.0, 0.0, "w", "b", 16, 0, 0, 0));
            mainPanel.add(secondaryUI);
        }
    }

    @Override
    public String defaultPath() {
        return "dwsettings/custom";
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // Keeps the node in rootNode as well as returning it.
        rootNode = new ConfigPanelModel(this, "", false, title);
        return rootNode;
    }

    @Override
    protected void loadSettings() {
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected GuiPanel createContent() {
        return mainPanel;
    }

    @Override
    public void handleMessage(final ConfigMessage message) {
    }


    public static void openTranslations(ConfigBase config, String designName, String title) {
        // No owning window is given; showInDialog provides the surrounding dialog.
        CustomTranslationPanel panel = new CustomTranslationPanel(null, config, designName);
        showInDialog(panel, title, Translator.translate("!!Benutzerdefinierte Übersetzungen"), true, false);
    }


}
