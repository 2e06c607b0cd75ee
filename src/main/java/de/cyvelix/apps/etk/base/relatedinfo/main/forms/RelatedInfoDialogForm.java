/*
 * Shows the related info forms in a modal responsive dialog. A root panel has a top pane with the
 * title and, when there is a part list, previous and next arrows; one tab per related info fills
 * the centre. getDialogResult creates the dialog and holds it in the dialog field only while it is
 * open, so close and saveChanges do nothing at other times. refreshFromName adds a tab for each
 * related info that passes its checks and stores the tab item in the entry. showEntry moves the
 * form's component into that tab, and the tab-change listener switches related info through
 * selectRelatedInfo.
 */
package de.cyvelix.apps.etk.base.relatedinfo.main.forms;

import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayMode;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayState;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.logger.PerformanceLog;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveContext;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemRefresher;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogSize;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.views.tabs.TabbedView;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Einbettung der Zusatzinformationen in einen responsiven Dialog.
 */
public class RelatedInfoDialogForm extends AbstractRelatedInfoMainForm implements ResponsiveDialogContent {
    /**
     * Fallback size used by getDialogSize when the inherited dialogWidth or dialogHeight is 0;
     * being static, they are shared by every instance.
     */
    private static int defaultWidth = 1000;
    private static int defaultHeight = 800;
    /**
     * Reset to NONE on each getDialogResult, then set through setModalResult or to the value that
     * showModal returns.
     */
    private ModalResult result = ModalResult.NONE;
    /**
     * Non-null only while getDialogResult is running with the dialog open; the finally block sets
     * it back to null.
     */
    private ResponsiveDialog dialog = null;
    /**
     * Stays empty until setTitle stores the fixed dialog title; the text passed to setTitle goes
     * to titleLabel instead.
     */
    private String title = "";

    private GuiPanel rootPane;
    private GuiLabel titleLabel;
    private TabbedView tabbedPane;
    /**
     * Replaced on each variant change, so it must be the pane that currently sits in rootPane's
     * north slot.
     */
    private GuiPanel currentContentPane;
    /**
     * Read by isEnabled of the previous and next action items; the setters change them and then
     * trigger a refresh.
     */
    private boolean previousEnabled = true;
    private boolean nextEnabled = true;

    /**
     * Instanziiert ein neues <i>RelatedInfoDialogForm</i> mit dem übergebenen <i>host</i>.
     */
    public RelatedInfoDialogForm(RelatedInfoDetailHost host, BaseForm parent) {
        super(host, parent);
        initialize();
    }

    @Override
    public void onCancel(ResponsiveDialog dialog) {
        // Takes the same path as the Cancel button: the inherited event-based cancel, with a null
        // event.
        onCancel((ControlEvent)null);
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow parent) {
        List<ResponsiveDialogButtonInfo> buttons = new ArrayList<>();
        // Cancel, Apply and OK are added in that order, and only once the form context reports its
        // data as loaded.
        boolean isFormInitialized = getFormContext().isDataLoaded();
        if (isFormInitialized) {
            ActionItem cancelButton = new ActionItem("CANCEL", new ActionItemHandler() {
                @Override
                public void execute(ActionContext context, ControlEvent event) {
                    onCancel((ControlEvent)null);
                }

                @Override
                public String getText() {
                    return Translator.translate("!!Abbrechen");
                }
            });
            ResponsiveDialogButtonInfo cancelButtonInfo = new ResponsiveDialogButtonInfo(cancelButton, ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON);
            buttons.add(cancelButtonInfo);

            ActionItem applyButton = new ActionItem("APPLY", new ActionItemHandler() {
                @Override
                public void execute(ActionContext context, ControlEvent event) {
                    onApply(null);
                }

                @Override
                public String getText() {
                    return Translator.translate("!!Übernehmen");
                }
            });
            ResponsiveDialogButtonInfo applyButtonInfo = new ResponsiveDialogButtonInfo(applyButton, ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON);
            buttons.add(applyButtonInfo);

            ActionItem okButton = new ActionItem("SAVE", new ActionItemHandler() {
                @Override
                public void execute(ActionContext context, ControlEvent event) {
                    onOk(null);
                }

                @Override
                public String getText() {
                    return Translator.translate("!!OK");
                }
            });
            ResponsiveDialogButtonInfo okButtonInfo = new ResponsiveDialogButtonInfo(okButton, ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON);
            buttons.add(okButtonInfo);
        }
        // Buttons of the active form and those added by plugins come after the standard buttons.
        if (activeForm != null) {
            buttons.addAll(activeForm.getButtonInfos());
            EtkPluginApi.addRelatedInfoButtons(buttons, getFormContext(), activeForm);
        }
        // Returns null instead of an empty list when no button was collected.
        if (!buttons.isEmpty()) {
            return buttons;
        }
        return null;
    }

    @Override
    public GuiPanel getContentControl() {
        return rootPane;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public DialogDimension getDimension() {
        // Example: with no size set, getDialogSize gives 1000 x 800 and the dialog gets 1000 x 800
        // pixels. A negative stored width passes through getDialogSize and becomes 95 percent
        // here.
        GuiSize dialogSize = getDialogSize();
        DialogSize width;

        // ohne feste Größe 95 % der verfügbaren Fläche
        if (dialogSize.getWidth() <= 0) {
            width = new DialogSize(95, DialogDimension.DimensionUnit.PERCENTAGE);
        } else {
            width = new DialogSize(dialogSize.getWidth(), DialogDimension.DimensionUnit.PIXELS);
        }

        DialogSize height;
        if (dialogSize.getHeight() <= 0) {
            height = new DialogSize(95, DialogDimension.DimensionUnit.PERCENTAGE);
        } else {
            height = new DialogSize(dialogSize.getHeight(), DialogDimension.DimensionUnit.PIXELS);
        }

        return new DialogDimension(width, height);
    }

    @Override
    public void onShow(ResponsiveDialog dialog) {
        // Removes the dialog's own content padding, so the spacing comes from rootPane and its
        // children.
        dialog.setContentPaddingHorizontal(0);
        dialog.setContentPaddingVertical(0);
    }

    @Override
    public void onVariantChanged(ResponsiveDialog.DialogVariant dialogVariant) {
        // createContentPane puts a new, empty titleLabel in place. setModel therefore runs again
        // with the context's current model before the new pane goes into the north slot.
        applyDialogTheme(dialogVariant);
        // The old pane has to come out of the north slot before the new one is added.
        rootPane.removeChild2(currentContentPane);
        currentContentPane = createContentPane();
        setModel(getFormContext().getModel());
        rootPane.addNorth(currentContentPane);
    }

    private void applyDialogTheme(ResponsiveDialog.DialogVariant dialogVariant) {
        // Desktop gets the large padding above each tab's content and other variants one grid
        // unit; tabs without content are skipped.
        for (TabbedView.TabItem item : tabbedPane.getTabItems()) {
            if (item.getContent() != null) {
                if (dialogVariant == ResponsiveDialog.DialogVariant.DESKTOP) {
                    item.getContent().setPaddingTop(AppContext.getInstance().getLargePadding());
                } else {
                    item.getContent().setPaddingTop(AppContext.getInstance().getGridUnit());
                }
            }
        }
    }

    @Override
    protected void setPreviousEnabled(boolean enabled) {
        previousEnabled = enabled;
        // Asks the action items to refresh, so the arrow button picks up the new flag through
        // isEnabled.
        ActionItemRefresher.refresh(EnumSet.of(StateChange.STATE_CHANGED));
    }

    @Override
    protected void setNextEnabled(boolean enabled) {
        nextEnabled = enabled;
        ActionItemRefresher.refresh(EnumSet.of(StateChange.STATE_CHANGED));
    }

    @Override
    protected void setModalResult(ModalResult modalResult) {
        result = modalResult;
    }

    @Override
    public void close() {
        // Closes only while the modal dialog is open.
        if (dialog != null) {
            super.close();
        }
    }

    @Override
    public void saveChanges() {
        if (dialog != null) {
            // The result is set on the window first. clear then empties the forms and tabs, and
            // the window closes with the same result.
            dialog.getGuiWindow().setModalResult(getModalResult());
            clear();
            dialog.getGuiWindow().close(getModalResult());
        }
    }


    /**
     * The content pane with title and arrows sits at the top of the border layout; the tab view with
     * the related info contents fills the centre. The theme is applied once, after all children exist.
     */
    private void initialize() {
        rootPane = new GuiPanel();
        rootPane.setLayout(new LayoutBorder());
        rootPane.setPaddingTop(AppContext.getInstance().getDialogPadding());
        currentContentPane = createContentPane();
        rootPane.addNorth(currentContentPane);
        tabbedPane = new TabbedView();
        tabbedPane.setUseIcons(false);
        tabbedPane.setFontSize(UiDefaults.getInstance().getSize());
        rootPane.addCenter(tabbedPane);
        // Switches only when the selected tab belongs to a related info other than currentName,
        // and logs the time the switch takes. The layout is updated for any non-null selection
        // while the dialog is open.
        tabbedPane.addEventListener(new BaseEventListener("tabbedPaneTabChangedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                TabbedView.TabItem relatedInfoTabItem = tabbedPane.getSelectedItem();
                if (relatedInfoTabItem != null) {
                    RelatedInfo relatedInfo = findEntryByObject(relatedInfoTabItem);
                    if ((relatedInfo != null) && !relatedInfo.getName().equals(currentName)) {
                        PerformanceLog performanceLog = createPerformanceLog(PERFORMANCE_LOGGER_MODE.SWITCHING_RELATED_INFO,
                                                                             relatedInfo.getName());
                        selectRelatedInfo(relatedInfo);
                        endPerformanceLog(performanceLog);
                    }
                    if (dialog != null) {
                        dialog.updateLayout();
                    }
                }
            }
        });

        ThemeManager.getInstance().applyTheme(rootPane);
    }

    private GuiPanel createContentPane() {
        GuiPanel pane = new GuiPanel();
        pane.setPaddingTop(AppContext.getInstance().getGridUnit());
        pane.setLayout(new LayoutGridBag());

        // Label für den Titel hinzufügen
        addTitleLabel(pane);

        // Grid columns: 0 for the previous arrow, 1 for the title, 2 for the next arrow. Without a
        // part list, only the title is added.
        if (hasPartList()) {
            addPreviousButton(pane);
            addNextButton(pane);
        }

        return pane;
    }

    private void addPreviousButton(GuiPanel rootPane) {
        // Despite its name, this value is used as the outer inset: left for the previous button,
        // right for the next. It is 250 on desktop and 50 on other display variants.
        int relHorizontalWeight = AppContext.getInstance().getDisplayVariant().equals(DWDisplayVariant.DESKTOP) ? 250 : 50;

        ActionItem showPreviousPartListEntry = new ActionItem("PREVIOUS_PART_LIST_ENTRY", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                onPreviousEntry(null);
            }

            @Override
            public String getText() {
                // With no text the button shows only its icon; the image set gives both the
                // enabled and the disabled icon.
                return null;
            }

            @Override
            public ImageSet getImages() {
                return new ImageSet(DefaultImages.LAST_PAGE.resolveIcon(), DefaultImages.LAST_PAGE_DISABLED.resolveIcon());
            }

            // Reads the flag that setPreviousEnabled keeps.
            @Override
            public boolean isEnabled() {
                return previousEnabled;
            }
        });
        ActionButton showPreviousPartListEntryButton = new ActionButton(showPreviousPartListEntry);
        showPreviousPartListEntryButton.assignThemeStyles(ThemeKey.buttonToolbar);
        // The button sits in column 0, anchored east against the title, with a top inset of half a
        // grid unit.
        showPreviousPartListEntryButton.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                  "e", "n",
                                                                                  AppContext.getInstance().getGridUnit() / 2, relHorizontalWeight, 0,
                                                                                  AppContext.getInstance().getGridUnit()));
        rootPane.addChild2(showPreviousPartListEntryButton);
    }

    private void addNextButton(GuiPanel rootPane) {
        // Same as in addPreviousButton, mirrored: here the value becomes the right inset.
        int relHorizontalWeight = AppContext.getInstance().getDisplayVariant().equals(DWDisplayVariant.DESKTOP) ? 250 : 50;

        ActionItem showNextPartListEntry = new ActionItem("NEXT_PART_LIST_ENTRY", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                onNextEntry(null);
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public ImageSet getImages() {
                return new ImageSet(DefaultImages.NEXT_PAGE.resolveIcon(), DefaultImages.PAGE_DISABLED.resolveIcon());
            }

            @Override
            public boolean isEnabled() {
                // Reads the flag that setNextEnabled keeps.
                return nextEnabled;
            }
        });
        ActionButton showNextPartListEntryButton = new ActionButton(showNextPartListEntry);
        showNextPartListEntryButton.assignThemeStyles(ThemeKey.buttonToolbar);
        showNextPartListEntryButton.setConstraints(new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0,
                                                                              "w", "n",
                                                                              AppContext.getInstance().getGridUnit() / 2, AppContext.getInstance().getGridUnit(), 0,
                                                                              relHorizontalWeight));
        rootPane.addChild2(showNextPartListEntryButton);
    }

    private void addTitleLabel(GuiPanel rootPane) {
        // Assigned to the field on each call, so after a variant change the field points to the
        // label in the new pane.
        titleLabel = new GuiLabel();
        titleLabel.addThemeStyles(ThemeKey.dialogTitle);
        titleLabel.setOverflowHidden(true);
        titleLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
        // Weight 1.0 and horizontal fill give the title all width the arrows leave free; long
        // titles are cut off because overflow is hidden.
        titleLabel.setConstraints(new GridBagConstraintsData(1, 0, 1, 1, 1.0, 0.0,
                                                             "c", "h",
                                                             AppContext.getInstance().getGridUnit(), 0, 0, AppContext.getInstance().getGridUnit()));
        rootPane.addChild2(titleLabel);
    }

    @Override
    public AbstractGuiControl getComponent() {
        return rootPane;
    }

    @Override
    public ModalResult getModalResult() {
        return result;
    }


    private GuiSize getDialogSize() {
        int dialogWidth = defaultWidth;
        int dialogHeight = defaultHeight;

        // Zero means unset. Example: dialogWidth 0 and dialogHeight 600 give 1000 x 600.
        if (this.dialogWidth != 0) {
            dialogWidth = this.dialogWidth;
        }
        if (this.dialogHeight != 0) {
            dialogHeight = this.dialogHeight;
        }
        return new GuiSize(dialogWidth, dialogHeight);
    }

    public GuiPanel getActiveContentPane() {
        // Falls back to rootPane when no tab is active or its content is not a GuiPanel.
        if (tabbedPane.getActiveItem() != null) {
            AbstractGuiControl comp = tabbedPane.getActiveItem().getContent();
            if (comp instanceof GuiPanel) {
                return (GuiPanel)comp;
            }
        }
        return rootPane;
    }

    @Override
    public ModalResult getDialogResult() {
        PerformanceLog performanceLog = createPerformanceLog(PERFORMANCE_LOGGER_MODE.OPENING, null);
        result = ModalResult.NONE;
        // A plugin can take over the opening; the dialog is then not shown and NONE is returned.
        if (EtkPluginApi.onRelatedInfoDialogOpen(getFormContext())) {
            endPerformanceLog(performanceLog);
            return ModalResult.NONE;
        }
        try {
            // The form is taken off the form context and the active part refreshed before the
            // dialog is built around this content.
            getFormContext().removeForm(this);
            refreshActivePart();
            rootPane.setName("DialogRelInfo_" + RelatedInfoDisplayMode.DEFAULT);

            ResponsiveDialog dialog = new ResponsiveDialog(this);
            this.dialog = dialog;
            // The log ends before showModal, so it times the opening and not how long the dialog
            // stays open.
            endPerformanceLog(performanceLog);
            result = dialog.showModal(getFormContext().getWindow());
            return result;
        } catch (Throwable t) {
            // On any failure, plugins are told the dialog closed with CANCEL and the form is
            // disposed before the error is rethrown.
            EtkPluginApi.afterRelatedInfoDialogClose(getFormContext(), ModalResult.CANCEL);
            dispose();
            throw t;
        } finally {
            this.dialog = null;
        }
    }

    @Override
    protected void setTitle(String titleText) {
        // The dialog title is always the same translated text; only the label shows the text
        // passed in, after translateText.
        title = Translator.translate("!!Zusatzinformationen");
        titleText = translateText(titleText);
        titleLabel.setText(titleText);
    }

    @Override
    protected void setHeaderText(String headerText) {

    }

    @Override
    public void clear() {
        super.clear();
        // Tabs are removed after the inherited clear; refreshFromName adds them again.
        tabbedPane.clearTabs();
    }

    @Override
    public boolean isShowingHidden() {
        // Always false for this dialog.
        return false;
    }

    @Override
    protected void notifyVisibilityChanged(String relatedInfoName, boolean makeVisible) {
    }

    @Override
    protected RelatedInfoDisplayMode getDisplayMode() {
        // Tabs in this dialog are built for the DEFAULT display mode only.
        return RelatedInfoDisplayMode.DEFAULT;
    }

    @Override
    protected void refreshFromName(String relatedInfoName) {
        for (Map.Entry<RelatedInfo, Entry> infoEntry : entryMap.entrySet()) {
            // Entries the plugin API hides in DEFAULT mode get no tab at all.
            if (!EtkPluginApi.isRelatedInfoVisible(RelatedInfoDisplayMode.DEFAULT, getFormContext(), infoEntry.getKey())) {
                // Nicht sichtbar
                continue;
            }
            // An entry gets a tab when it is enabled and kept open, or when its name matches the
            // filter. With an empty filter only enabled, kept-open entries get a tab. Tabs are
            // added in entryMap's iteration order.
            boolean match = ((infoEntry.getKey().getDisplayState(getFormContext()) == RelatedInfoDisplayState.ENABLED) &&
                             infoEntry.getKey().isKeptOpen());
            match = match || matchesFilter(infoEntry, relatedInfoName);
            if (!match) {
                // keine Übereinstimmung => diese related info muss nicht angezeigt werden
                continue;
            }

            GuiPanel panel = new GuiPanel();
            panel.setLayout(new LayoutBorder());
            // The tab item is stored in the entry so showEntry can find its panel later.
            infoEntry.getValue().data = tabbedPane.addTabAtEnd(infoEntry.getKey().getTitle(), null, panel);
        }
    }

    /**
     * Gibt zurück, ob indexName nicht leer ist und im Namen des Eintrags enthalten ist.
     */
    private boolean matchesFilter(Map.Entry<RelatedInfo, Entry> entry, String indexName) {
        return !StringUtil.allEmpty(indexName) && (StringUtil.contains4(entry.getKey().getName(), indexName));
    }

    @Override
    protected void showEntry(Entry entry) {
        // Komponente des Formulars in den Tab übernehmen, falls sie dort noch nicht hängt
        RelatedInfoBaseForm form = entry.form;
        // entry.data must be the tab item that refreshFromName stored; any other value makes the
        // cast throw.
        TabbedView.TabItem data = (TabbedView.TabItem)entry.data;
        // When the component hangs elsewhere, the tab panel is emptied first, then the component
        // is centred in it with the large top padding.
        if (data.getContent() != form.getComponent().getParent()) {
            data.getContent().removeAllChildren();
            AbstractGuiControl component = form.getComponent();
            component.setConstraints(new BorderConstraints("center"));
            data.getContent().setPaddingTop(AppContext.getInstance().getLargePadding());
            data.getContent().addChild2(component);
        }
        // The tab is selected whether or not the component had to be moved.
        tabbedPane.selectItem(data);
    }

    @Override
    public AbstractGuiControl getParentView() {
        // The parent view is the active tab's panel, or rootPane when there is none.
        return getActiveContentPane();
    }
}
