/*
 * Configuration panel for composing a news message and listing stored ones. The constructor runs
 * createLayout, which builds a Content panel with a create section holding one button and an empty
 * overview section, and createContent hands that prebuilt panel to the base class. loadSettings
 * fills the overview with a panel from NewsOverviewDialog for the current user, organisation,
 * locale and read filters. The button opens NewsComposer, and after a successful compose
 * loadSettings runs again to refresh the list.
 */
package de.cyvelix.framework.combimodules.useradmin.news.compose;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsFilter;
import de.cyvelix.framework.combimodules.useradmin.news.overview.NewsOverviewDialog;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public class NewsConfigPanel extends ConfigPanelBase {

    private ButtonGroup2 buttonGroup;
    /**
     * Set once by createLayout; loadSettings reaches its private overviewPanel directly because
     * Content is an inner class of this panel.
     */
    protected NewsConfigPanel.Content contentPanel;

    public NewsConfigPanel(ConfigurationWindow parent, ConfigBase config) {
        super(parent, config, null, "!!Nachrichten", false);
        // Builds contentPanel here, so createContent and loadSettings find it set; the translator
        // handed down to every control is null.
        createLayout((Translator) null);
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // Stores the node in the inherited rootNode field as well as returning it.
        rootNode = new ConfigPanelModel(this, "", false, Translator.translate("!!Nachrichten"));
        return rootNode;
    }

    @Override
    public String defaultPath() {
        return null;
    }

    @Override
    protected GuiPanel createContent() {
        return contentPanel;
    }

    @Override
    protected void loadSettings() {
        // Clearing first keeps repeated loads from stacking overview panels, since onCreateClicked
        // calls this method again after each successful compose.
        contentPanel.overviewPanel.removeAllChildren();
        // Go by the getters: these hold the current user id, the active organisation id and the
        // session's app id, passed on in that order.
        String dbUrl = UserAdminDatabase2.getCurrentUserId();
        String sessionId = UserAdminDatabase2.getActiveOrganisationId();
        String moduleName = UserAdminDatabase2.getSessionAppId();


        GuiPanel panel;
        // Chooses the scopes: for app "UserAdmin" only that scope is passed; for another app, such
        // as "Billing", both "UserAdmin" and "Billing" are passed. The app id must be non-null or
        // equals throws.
        if (moduleName.equals("UserAdmin")) {
            panel = NewsOverviewDialog.createPanel(dbUrl, sessionId, Translator.getInstance().getLocale(), NewsFilter.getReadFilters(), moduleName);
        } else {
            panel = NewsOverviewDialog.createPanel(dbUrl, sessionId, Translator.getInstance().getLocale(), NewsFilter.getReadFilters(), "UserAdmin", moduleName);
        }

        // Placed in the centre of the border layout that Content gave overviewPanel.
        contentPanel.overviewPanel.addCenter(panel);
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public ConfigPanelBase createSubPanel(String name) {
        return null;
    }

    private void onCreateClicked(ControlEvent e) {
        // Only when showDialog returns true are the success message shown and the overview
        // rebuilt; otherwise the panel stays unchanged.
        if (NewsComposer.showDialog(config)) {
            MessageDialogs.showMessage("!!Erfolgreich hinterlegt");
            loadSettings(); // Reload...
        }
    }

    @Override
    protected void createLayout(Translator __dwTranslator) {
        // Each call creates a fresh Content and replaces the previous one.
        this.contentPanel = new NewsConfigPanel.Content(__dwTranslator);
        this.contentPanel.setDpi(96);
    }

    /**
     * Non-static so that its constructor can set the outer buttonGroup and its listener can call
     * the outer onCreateClicked.
     */
    private class Content extends GuiPanel {

        private GuiPanel createPanel;
        private GuiButton createButton;
        private GuiPanel overviewPanel;

        private Content(Translator translator) {

            NewsConfigPanel.this.buttonGroup = new ButtonGroup2();
            NewsConfigPanel.this.buttonGroup.setName("buttongroup");
            NewsConfigPanel.this.buttonGroup.setDpi(96);
            NewsConfigPanel.this.buttonGroup.setTranslator(translator);
            NewsConfigPanel.this.buttonGroup.setScaleForResolution(true);
            NewsConfigPanel.this.buttonGroup.setMinimumWidth(10);
            NewsConfigPanel.this.buttonGroup.setMinimumHeight(10);
            NewsConfigPanel.this.buttonGroup.setGroupName("buttongroup");
            this.setTranslator(translator);
            this.setScaleForResolution(true);
            LayoutGridBag __innerLayout = new LayoutGridBag();
            __innerLayout.setCentered(false);
            this.setLayout(__innerLayout);
            this.createPanel = new GuiPanel();
            this.createPanel.setName("panelCreate");
            this.createPanel.setDpi(96);
            this.createPanel.setTranslator(translator);
            this.createPanel.setScaleForResolution(true);
            this.createPanel.setMinimumWidth(10);
            this.createPanel.setMinimumHeight(10);
            this.createPanel.setTitle("!!Neue Nachricht verfassen und hinterlegen");
            LayoutBorder createLayout = new LayoutBorder();
            this.createPanel.setLayout(createLayout);
            this.createButton = new GuiButton();
            this.createButton.setName("createButton");
            this.createButton.setDpi(96);
            this.createButton.setTranslator(translator);
            this.createButton.setScaleForResolution(true);
            this.createButton.setMinimumWidth(100);
            this.createButton.setMinimumHeight(10);
            this.createButton.setDefaultButton(true);
            this.createButton.setText("!!Neue Nachricht");
            // Forwards each "actionPerformedEvent" of the button to onCreateClicked.
            this.createButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent e) {
                    NewsConfigPanel.this.onCreateClicked(e);
                }
            });
            BorderConstraints buttonConstraints = new BorderConstraints();
            this.createButton.setConstraints(buttonConstraints);
            this.createPanel.addChild(this.createButton);
            GridBagConstraintsData createConstraints = new GridBagConstraintsData(0, 100, 1, 1, 100.0D, 0.0D, "w", "h", 4, 4, 0, 4);
            this.createPanel.setConstraints(createConstraints);
            // The create section is added to Content's grid bag layout before the overview
            // section.
            this.addChild(this.createPanel);

            this.overviewPanel = new GuiPanel();
            this.overviewPanel.setName("panelOverview");
            this.overviewPanel.setDpi(96);
            this.overviewPanel.setTranslator(translator);
            this.overviewPanel.setScaleForResolution(true);
            this.overviewPanel.setMinimumWidth(10);
            this.overviewPanel.setMinimumHeight(10);
            this.overviewPanel.setName("");
            this.overviewPanel.setTitle("!!Hinterlegte Nachrichten");
            LayoutBorder overviewLayout = new LayoutBorder();
            // Border layout so that loadSettings can put the overview panel in the centre.
            this.overviewPanel.setLayout(overviewLayout);
            GridBagConstraintsData overviewConstraints = new GridBagConstraintsData(0, 200, 1, 1, 0.0D, 100.0D, "c", "b", 0, 4, 4, 4);
            this.overviewPanel.setConstraints(overviewConstraints);
            this.addChild(this.overviewPanel);
        }
    }
}
