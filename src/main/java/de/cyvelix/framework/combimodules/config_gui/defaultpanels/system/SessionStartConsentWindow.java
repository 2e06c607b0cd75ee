/*
 * Shows the session-start consent settings (a TosPanel in SESSIONSTART mode) in a modal window and
 * saves them to the configuration when OK is pressed. The constructor must run its steps in order:
 * createLayout builds window2, then the TosPanel is created, then initActions places the panel in
 * window2, wires the buttons and loads the current values. Reads and writes use the variant passed
 * to the constructor, which is set on the shared config only for the duration of each call. The
 * base-class tree hooks return null because this dialog builds its content itself.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.system;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tos.TosPanel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSMode;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;

/**
 * Dialog zum Bearbeiten der verbindlichen Zustimmung bei Sessionstart über ein {@link TosPanel}.
 */
public class SessionStartConsentWindow extends ConfigPanelBase {

    /**
     * Editor for the consent settings; it reads from and writes to the shared config under the
     * path and variant given to the constructor.
     */
    private final TosPanel consentPanel;

    /**
     * Null until createLayout runs, so nothing may touch it before the constructor's createLayout
     * call.
     */
    protected ConsentWindow window2;

    /**
     * Konstruktor des Parameter Panels
     *
     * @param configGui      das zugeordnete GUI für diesen Parameterpanel
     * @param config         Kontext der Konfiguration, die angezeigt bzw. manipuliert werden soll
     * @param configBasePath Pfad in der Konfiguration
     * @param readVariant    Variante, die gelesen bzw. geschrieben wird
     */
    public SessionStartConsentWindow(final ConfigurationWindow configGui, final ConfigBase config, final String configBasePath, String readVariant) {
        super(configGui, config, configBasePath, Translator.translate("!!Verbindliche Zustimmung bei Sessionstart"), true);
        // Must be set before initActions, because initActions ends with loadSettings, which
        // switches the config to this variant.
        this.variant = readVariant;
        // Creates window2 before initActions uses its contentPanel and buttonPanel.
        this.createLayout(null);
        this.consentPanel = new TosPanel(configGui, config, configBasePath, ToSMode.SESSIONSTART, readVariant, new SystemPanelStyles());
        initActions();
        // Nur Anzeige mit OK, wenn der Config-Kontext schreibend ist
        window2.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK).setVisible(!config.isReadOnly());
    // Fixed size in design pixels; window2 and its panels are set to a design resolution of 96
    // with scaling enabled.
    window2.setSize(700, 310);
}

@Override
    public ConfigPanelModel createRootNode() {
        return null;
    }

    @Override
    public String defaultPath() {
        return null;
    }

    @Override
    protected GuiPanel createContent() {
        return null;
    }

    @Override
    protected void loadSettings() {
        // The read variant is state of the shared config object, so the previous value is kept and
        // restored once the panel has read, leaving other readers on their own variant.
        final String oldReadVariant = config.getReadVariant();
        config.setReadVariant(variant);
        consentPanel.read();
        config.setReadVariant(oldReadVariant);
    }

    @Override
    protected void saveSettings() {
        // Same swap-and-restore as loadSettings, applied to the write variant.
        final String oldWriteVariant = config.getWriteVariant();
        config.setWriteVariant(variant);
        consentPanel.write();
        config.setWriteVariant(oldWriteVariant);
    }

    @Override
    public ConfigPanelBase createSubPanel(String relativePath) {
        return null;
    }

    public void initActions() {
        // Adds the consent panel to the grid-bag content area with fill "b", anchor "nw",
        // horizontal weight 1.0 and an 8-pixel inset on every side.
        this.window2.contentPanel.addWithGridSpec(this.consentPanel, 0, 1427, 2, 1, 1.0, 0.0, "nw", "b", 8, 8, 8, 8);
        this.window2.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK).addEventListener(new BaseEventListener<ControlEvent>
                ("actionPerformedEvent") {
            @Override
            public void handleEvent(final ControlEvent event) {
                // Link references are checked first; the settings are written only if validation
                // passes.
                final ValidationState validationState = consentPanel.validateLinkReferences();
                if (validationState.isValid()) {
                    // Writes done by saveSettings are grouped in one batch; endBatch runs only if
                    // every write succeeded.
                    config.beginBatch();
                    try {
                        saveSettings();
                        config.endBatch();
                    } catch (final Throwable t) {
                        // On any failure the pending batch is flushed and the same throwable is
                        // rethrown, so the window stays open and shows no OK result.
                        config.flushBatch();
                        throw t;
                    }
                    // The modal result is set before hiding, so the caller of showModal sees OK.
                    window2.setModalResult(ModalResult.OK);
                    window2.setVisible(false);
                } else {
                    // When validation fails the window stays open and only the validation message
                    // is shown.
                    MessageDialogs.showMessage(validationState.getMessage());
                }
            }
        });

        // Cancel and closing the window both use the framework close listener, so neither one
        // calls saveSettings.
        this.window2.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CANCEL).addEventListener(GuiWindow.createCloseListener(this.window2, "actionPerformedEvent"));
        this.window2.addEventListener(GuiWindow.createCloseListener(this.window2, "closingEvent"));
        loadSettings();
    }

    public void show() {
        // Blocks until the window is hidden; the result is stored in window2's modal result.
        window2.showModal();
    }


    @Override
    protected void createLayout(final Translator translator) {
        this.window2 = new ConsentWindow(translator);
        this.window2.setDesignResolution(96);
    }

    /**
     * The window layout: a grid-bag content panel at the north of a border layout and a bottom
     * panel at the south that holds the OK/Cancel button panel.
     */
    private class ConsentWindow extends GuiWindow {
        // Components
        final private GuiPanel contentPanel;
        final private GuiPanel bottomPanel;
        final private GuiButtonPanel buttonPanel;

        /**
         * Constructor
         */
        private ConsentWindow(final Translator translator) {
            setTranslator(translator);
            this.setScaleForResolution(true);
            this.setVisible(false);
            this.setTitle("!!Verbindliche Zustimmung bei Sessionstart");
            this.setLayout(new LayoutBorder());
            //Init panel contentPanel
            this.contentPanel = new GuiPanel();
            this.contentPanel.setName("contentPanel");
            this.contentPanel.setDesignResolution(96);
            this.contentPanel.setTranslator(translator);
            this.contentPanel.setScaleForResolution(true);
            this.contentPanel.setMinimumWidth(10);
            this.contentPanel.setMinimumHeight(10);
            final LayoutGridBag contentPanelGridLayout = new LayoutGridBag();
            this.contentPanel.setLayout(contentPanelGridLayout);
            final BorderConstraints C_contentPanel = new BorderConstraints();
            C_contentPanel.setPosition("north");
            this.contentPanel.setConstraints(C_contentPanel);
            this.addChild(this.contentPanel);
            //Init panel bottomPanel
            this.bottomPanel = new GuiPanel();
            this.bottomPanel.setName("bottomPanel");
            this.bottomPanel.setDesignResolution(96);
            this.bottomPanel.setTranslator(translator);
            this.bottomPanel.setScaleForResolution(true);
            this.bottomPanel.setMinimumWidth(10);
            this.bottomPanel.setMinimumHeight(10);
            final LayoutBorder bottomPanelBorderLayout = new LayoutBorder();
            this.bottomPanel.setLayout(bottomPanelBorderLayout);
            //Init component buttonPanel
            this.buttonPanel = new GuiButtonPanel();
            this.buttonPanel.setName("buttonPanel");
            this.buttonPanel.setDesignResolution(96);
            this.buttonPanel.setTranslator(translator);
            this.buttonPanel.setScaleForResolution(true);
            this.buttonPanel.setMinimumWidth(10);
            this.buttonPanel.setMinimumHeight(10);
            final BorderConstraints C_buttonPanel = new BorderConstraints();
            this.buttonPanel.setConstraints(C_buttonPanel);
            this.bottomPanel.addChild(this.buttonPanel);
            final BorderConstraints C_bottomPanel = new BorderConstraints();
            C_bottomPanel.setPosition("south");
            this.bottomPanel.setConstraints(C_bottomPanel);
            this.addChild(this.bottomPanel);
        }
    }
}
