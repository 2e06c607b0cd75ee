/*
 * Shows related information for the host form's model in a modal window: a left column holds one
 * button per visible related-info entry, optional previous/next navigation and the apply, OK and
 * close buttons, and a center panel shows the form of the selected entry. The constructor builds
 * the control tree first and then the window around it. getDialogResult takes the host's model,
 * adapts the bottom buttons to whether data is loaded, and shows the window modally.
 * refreshFromName rebuilds the entry buttons and stores each in its Entry's data field, where
 * showEntry, findButton and clear look it up again. saveChanges hides, clears and disposes the
 * window.
 */
package de.cyvelix.apps.etk.base.relatedinfo.main.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayMode;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayState;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.AbstractVerticalAlignmentControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.DWHorizontalAlignment;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.PerformanceLog;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;

import java.awt.Dimension;
import java.util.Map;

/**
 * Entries come from the inherited entryMap; in this dialog the data field of each shown Entry
 * holds the GuiButton created for it, and entries that got no button keep whatever data they had.
 */
public class RelatedInfoDialog extends AbstractRelatedInfoMainForm {

    /**
     * Fallback size in pixels, used by computeWindowSize only when dialogWidth or dialogHeight is
     * 0.
     */
    private static int defaultWidth = 700;
    private static int defaultHeight = 450;
    /**
     * Created once in initWindow during construction; every method that touches the window relies
     * on it being set.
     */
    private GuiWindow window;
    /**
     * Root panel of the dialog; it is the child of the window and is returned by getComponent.
     */
    protected RelatedInfoDialog.RelatedInfoLayout layout;

    /**
     * createLayout must run before initWindow, because initWindow styles controls of the layout
     * and adds the layout to the window.
     */
    public RelatedInfoDialog(RelatedInfoDetailHost detailHost, BaseForm parentForm) {
        super(detailHost, parentForm);
        createLayout(getTranslator());
        initWindow();
    }

    @Override
    public void saveChanges() {
        // The window is hidden before clear removes the entry buttons and content, and disposed
        // last, so it can't be shown again afterwards.
        window.setVisible(false);
        clear();
        window.dispose();
    }

    /**
     * Applies the header colours and gradients from ViewerStarter to both title areas, creates the
     * window at the size from computeWindowSize, enforces a minimum of 600 by 400, and places the
     * layout in a border layout.
     */
    private void initWindow() {
        layout.relatedInfoLabel.setForegroundColor(ViewerStarter.relatedinfoHeaderForeground.getColor());
        layout.additionalInfoLabel.setForegroundColor(ViewerStarter.relatedinfoHeaderForeground.getColor());
        layout.leftTitlePanel.setGradientColors(ViewerStarter.relatedinfoHeaderBackgroundGradient1.getColor(),
                                                ViewerStarter.relatedinfoHeaderBackgroundGradient2.getColor());
        layout.centerTitlePanel.setGradientColors(ViewerStarter.relatedinfoHeaderBackgroundGradient1.getColor(),
                                                  ViewerStarter.relatedinfoHeaderBackgroundGradient2.getColor());
        layout.buttonsPanel.setMinimumWidth(172);
        GuiSize size = computeWindowSize();
        window = new GuiWindow("", size.getWidth(), size.getHeight());
        window.setMinimumWidth(600);
        window.setMinimumHeight(400);
        window.setLayout(new LayoutBorder());
        layout.setConstraints(new BorderConstraints());
        window.addChild2(layout);
        // Closing the window through its frame runs the same onCancel path as the close button, so
        // both ways end the dialog alike.
        window.addEventListener(new BaseEventListener("closingEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onCancel(event);
            }
        });
    }

    @Override
    public AbstractGuiControl getComponent() {
        return layout;
    }

    @Override
    public ModalResult getModalResult() {
        return window.getModalResult();
    }

    /**
     * Configured values win over the defaults when non-zero; a negative value means almost the
     * full screen. Example: dialogWidth -1 on a screen 1920 wide gives 1920 - 20 = 1900, while
     * dialogWidth 0 keeps 700. Since the defaults are positive, the screen is only queried for
     * negative configured values.
     */
    private GuiSize computeWindowSize() {
        int width = defaultWidth;
        int height = defaultHeight;
        // Konfigurierte Größe hat Vorrang vor der Standardgröße
        if (dialogWidth != 0) {
            width = dialogWidth;
        }
        if (dialogHeight != 0) {
            height = dialogHeight;
        }
        if ((width <= 0) || (height <= 0)) {
            Dimension size = FrameworkUtils.getScreenSize();
            if (width <= 0) {
                width = size.width - 20;
            }
            if (height <= 0) {
                height = size.height - 20;
            }
        }
        return new GuiSize(width, height);
    }

    /**
     * Host panel for the component of the selected entry's form; getParentView returns the same
     * panel.
     */
    public GuiPanel getContentPanel() {
        return layout.contentPanel;
    }

    @Override
    public ModalResult getDialogResult() {
        // The performance log spans only the preparation; it is ended before the modal display
        // starts and also on the plugin veto path.
        PerformanceLog perfLog =
                createPerformanceLog(PERFORMANCE_LOGGER_MODE.OPENING, null);
        // A plugin can take over the opening: when the hook returns true the dialog is never shown
        // and NONE is returned.
        if (EtkPluginApi.onRelatedInfoDialogOpen(getFormContext())) {
            endPerformanceLog(perfLog);
            return ModalResult.NONE;
        }

        try {
            // Registers this dialog with the form context before the model is set, so the rest of
            // the opening runs with the dialog already known there.
            getFormContext().addForm(this);
            // Model des Hosts übernehmen: seine Notiz benennt den zu öffnenden Block, sein Bezugspart den Titel
            setModel(getFormContext().getModel());

            // With data loaded, apply, OK and cancel are shown and the cancel text becomes
            // "Abbrechen"; otherwise only a single close button remains.
            if (getFormContext().isDataLoaded()) {
                GridBagConstraintsData cancelButtonConstraints =
                        (GridBagConstraintsData)layout.cancelButton.getEffectiveConstraints();
                // Weight 100 in X with centre anchor lets the cancel button take the free width of
                // the button column.
                cancelButtonConstraints.setWeightX(100);
                cancelButtonConstraints.setWeightY(0);
                cancelButtonConstraints.setAnchor("c");
                layout.cancelButton.setConstraints(cancelButtonConstraints);

                GridBagConstraintsData applyButtonConstraints =
                        (GridBagConstraintsData)layout.applyButton.getEffectiveConstraints();
                applyButtonConstraints.setWeightX(0);
                applyButtonConstraints.setWeightY(hasPartList() ? 0 : 100);

                // Something must take the vertical slack to push the bottom buttons down: with a
                // part list the previous button does so through its weightY of 100 from the
                // layout; without one, previous and next are removed and the apply button takes
                // weightY 100 instead.
                if (hasPartList()) {
                    applyButtonConstraints.setWeightY(0);
                } else {
                    layout.previousButton.removeFromParent();
                    layout.nextButton.removeFromParent();
                    applyButtonConstraints.setWeightY(100);
                }
                applyButtonConstraints.setAnchor("s");
                layout.applyButton.setConstraints(applyButtonConstraints);

                GridBagConstraintsData saveButtonConstraints =
                        (GridBagConstraintsData)layout.saveButton.getEffectiveConstraints();
                saveButtonConstraints.setWeightX(0);
                saveButtonConstraints.setWeightY(0);
                saveButtonConstraints.setAnchor("s");
                layout.saveButton.setConstraints(saveButtonConstraints);

                layout.applyButton.setVisible(true);
                layout.cancelButton.setText("!!Abbrechen");
                layout.saveButton.setVisible(true);
            } else {
                GridBagConstraintsData applyButtonConstraints =
                        (GridBagConstraintsData)layout.applyButton.getEffectiveConstraints();
                applyButtonConstraints.setWeightX(0);
                applyButtonConstraints.setWeightY(0);
                layout.applyButton.setConstraints(applyButtonConstraints);

                GridBagConstraintsData cancelButtonConstraints =
                        (GridBagConstraintsData)layout.cancelButton.getEffectiveConstraints();
                cancelButtonConstraints.setWeightX(0);
                cancelButtonConstraints.setWeightY(0);
                layout.cancelButton.setConstraints(cancelButtonConstraints);

                GridBagConstraintsData saveButtonConstraints =
                        (GridBagConstraintsData)layout.saveButton.getEffectiveConstraints();
                saveButtonConstraints.setWeightX(0);
                saveButtonConstraints.setWeightY(0);
                layout.saveButton.setConstraints(saveButtonConstraints);


                // The same constraint objects are changed again and reapplied: without a part list
                // the cancel button takes the vertical slack, anchored to the bottom with a 12
                // pixel gap above it.
                cancelButtonConstraints.setWeightY(hasPartList() ? 0 : 100);
                cancelButtonConstraints.setAnchor("s");
                cancelButtonConstraints.setInsetsTop(12);
                layout.cancelButton.setConstraints(cancelButtonConstraints);
                saveButtonConstraints.setWeightX(100);
                layout.saveButton.setConstraints(saveButtonConstraints);
                layout.applyButton.setVisible(false);
                layout.cancelButton.setText("!!Schließen");
                layout.saveButton.setVisible(false);
            }
            // In J2EE output the size is recomputed from the current dialogWidth and dialogHeight
            // on every opening, not only at construction.
            if (J2eeOutput.isJ2eeActive()) {
                GuiSize size = computeWindowSize();
                window.setSize(size.getWidth(), size.getHeight());
            }
            refreshActivePart();
            window.setName("WindowRelInfo");
            // The layout name carries the display mode, giving for example "DialogRelInfo_DEFAULT"
            // in this class.
            layout.setName("DialogRelInfo_" + RelatedInfoDisplayMode.DEFAULT);
            endPerformanceLog(perfLog);
            // Returns the modal result the window ends with, taken from the form context's window
            // as owner.
            return window.showModalOn(getFormContext().getWindow());
        } catch (Throwable e) {
            EtkPluginApi.afterRelatedInfoDialogClose(getFormContext(), ModalResult.CANCEL);
            dispose();
            throw e;
        }
    }

    /**
     * The content panel is only rebuilt when the entry's form component isn't already its child,
     * so reselecting the shown entry keeps its component in place; the marker is moved in both
     * cases.
     */
    @Override
    protected void showEntry(Entry entry) {
        // Expects entry.data to be the button created by refreshFromName, since the marker is
        // positioned from that button's constraints.
        RelatedInfoBaseForm relatedInfoBaseForm = entry.form;
        if (relatedInfoBaseForm.getComponent().getParent() != getContentPanel()) {
            getContentPanel().removeAllChildren();
            AbstractGuiControl component = relatedInfoBaseForm.getComponent();
            component.setConstraints(new BorderConstraints("center"));
            getContentPanel().addChild2(component);
        }
        addMarkerToPanel((AbstractGuiControl)entry.data);
    }

    @Override
    protected void setTitle(String title) {
        // The translated title is inserted into the translated pattern at %1.
        window.setTitle(Translator.translate("!!Zusatzinformationen zu %1", translateText(title)));
    }

    @Override
    protected void setHeaderText(String headerText) {
        layout.additionalInfoLabel.setText(headerText);
    }

    /**
     * Places the marker in column 0 on the row of the given button, whose buttons sit in column 1.
     * Example: a button at gridY 2 puts the marker at gridX 0, gridY 2, left of it.
     */
    private void addMarkerToPanel(AbstractGuiControl entryButton) {
        GridBagConstraintsData constraints = (GridBagConstraintsData)entryButton.getEffectiveConstraints();
        constraints.setGridX(0);
        layout.markerImage.setConstraints(constraints);
    }


    @Override
    public void clear() {
        // Removes the entry buttons added by refreshFromName from the button column first, then
        // lets the base class clear, and finally empties the content panel.
        for (Entry entry : entryMap.values()) {
            if (entry.data != null) {
                layout.buttonsPanel.removeChild2((AbstractGuiControl)entry.data);
            }
        }
        super.clear();
        layout.contentPanel.removeAllChildren();
    }

    /**
     * Maps the clicked button back to its RelatedInfo and times the switch in a performance log
     * named after that entry.
     */
    public void selectRelatedInfo(ControlEvent event) {
        RelatedInfo relInfo = findEntryByObject(event.getControl());
        PerformanceLog perfLog =
                createPerformanceLog(PERFORMANCE_LOGGER_MODE.SWITCHING_RELATED_INFO,
                                     relInfo.getName());
        selectRelatedInfo(relInfo);
        endPerformanceLog(perfLog);
    }

    @Override
    protected void setPreviousEnabled(boolean enabled) {
        layout.previousButton.setEnabled(enabled);
    }

    @Override
    protected void setNextEnabled(boolean enabled) {
        layout.nextButton.setEnabled(enabled);
    }

    @Override
    protected void setModalResult(ModalResult modalResult) {
        window.setModalResult(modalResult);
    }

    /**
     * Resolves name to its RelatedInfo key and then to the Entry; returns null when no entry
     * exists or its data holds no button, such as for entries that got none in refreshFromName.
     */
    private GuiButton findButton(String name) {
        Entry entry = entryMap.get(findEntryByName(name));
        if (entry != null) {
            if (entry.data instanceof GuiButton) {
                return (GuiButton)entry.data;
            }
        }
        return null;
    }

    @Override
    protected void notifyVisibilityChanged(String name, boolean dirty) {
        // Only acts for entries that have a button; other names are ignored.
        GuiButton button = findButton(name);
        if ((button != null) && (findEntryByName(name) != null)) {
            String text = button.getText();
            // A dirty entry shows bold text with dirtyMarker appended to its translated text; a
            // clean one returns to plain text with one trailing dirtyMarker removed, so marking
            // and unmarking cancel out.
            if (dirty) {
                button.setFontStyle(DWFontStyle.BOLD);
                button.setText(de.cyvelix.framework.modules.gui.misc.translation.Translator.translate(text)
                                       + dirtyMarker);
            } else {
                button.setFontStyle(DWFontStyle.PLAIN);
                button.setText(StringUtil.removeTrailingString(text, dirtyMarker));
            }
        }
    }

    @Override
    protected RelatedInfoDisplayMode getDisplayMode() {
        return RelatedInfoDisplayMode.DEFAULT;
    }

    /**
     * Rebuilds the button column from entryMap. The fixed buttons are detached first and re-added
     * after the entry buttons, so they always come last. Example: three shown entries with a part
     * list give entry rows 0 to 2, previous 3, next 4, apply 5, OK 6 and cancel 7; without a part
     * list apply, OK and cancel take rows 3 to 5.
     */
    @Override
    protected void refreshFromName(String name) {
        int gridY = 0;
        layout.previousButton.removeFromParent();
        layout.nextButton.removeFromParent();
        layout.applyButton.removeFromParent();
        layout.saveButton.removeFromParent();
        layout.cancelButton.removeFromParent();
        // Buttons erzeugen
        for (Map.Entry<RelatedInfo, Entry> entryEntry : entryMap.entrySet()) {
            // An entry gets a button only if the plugin API reports it visible for the DEFAULT
            // mode and its display state isn't HIDE.
            if (EtkPluginApi.isRelatedInfoVisible(RelatedInfoDisplayMode.DEFAULT, getFormContext(),
                                                  entryEntry.getKey())) {
                RelatedInfoDisplayState displayState = entryEntry.getKey().getDisplayState(getFormContext());
                if (displayState != RelatedInfoDisplayState.HIDE) {
                    GuiButton entryButton = new GuiButton();
                    // Entry buttons use column 1, leaving column 0 to the marker, with no weights,
                    // horizontal fill and a 4 pixel gap above.
                    entryButton.setConstraints(new GridBagConstraintsData(1, gridY, 1, 1, 0.0, 0.0, "c",
                                                                          "h",
                                                                          4, 0, 0, 0));
                    entryButton.setMinimumWidth(140);
                    entryButton.setMinimumHeight(25);
                    // The row counter advances only for entries that get a button, so hidden
                    // entries leave no gap.
                    gridY++;
                    entryButton.setText(entryEntry.getKey().getDefaultTitle());
                    // Disabled unless the entry is kept open and its display state isn't DISABLED.
                    if (!entryEntry.getKey().isKeptOpen() || (displayState == RelatedInfoDisplayState.DISABLED)) {
                        entryButton.setEnabled(false);
                    }
                    // Links the button to its entry; showEntry, findButton,
                    // notifyVisibilityChanged and clear all find the button through this field.
                    entryEntry.getValue().data = entryButton;
                    layout.buttonsPanel.addChild2(entryButton);
                    entryButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                        @Override
                        public void handleEvent(ControlEvent event) {
                            selectRelatedInfo(event);
                        }
                    });
                }
            }
        }
        // Buttons zur Navigation zwischen den Stücklisteneinträgen
        if (hasPartList()) {
            // The previous button keeps its weightY of 100 from the layout, so placed here it
            // absorbs the vertical slack and pushes the navigation and bottom buttons down.
            GridBagConstraintsData previousButtonConstraints =
                    (GridBagConstraintsData)layout.previousButton.getEffectiveConstraints();
            previousButtonConstraints.setGridY(gridY);
            layout.previousButton.setConstraints(previousButtonConstraints);
            layout.previousButton.setMinimumWidth(140);
            layout.buttonsPanel.addChild2(layout.previousButton);
            gridY++;

            GridBagConstraintsData nextButtonConstraints =
                    (GridBagConstraintsData)layout.nextButton.getEffectiveConstraints();
            nextButtonConstraints.setGridY(gridY);
            layout.nextButton.setConstraints(nextButtonConstraints);
            layout.nextButton.setMinimumWidth(140);
            layout.buttonsPanel.addChild2(layout.nextButton);
            gridY++;
        }
        // Apply-Button
        GridBagConstraintsData cbTabConstraints =
                (GridBagConstraintsData)layout.applyButton.getEffectiveConstraints();
        // The row numbers 202 to 204 given in the layout are replaced here by the next free rows
        // after the entries and navigation.
        cbTabConstraints.setGridY(gridY);
        layout.applyButton.setConstraints(cbTabConstraints);
        layout.applyButton.setMinimumWidth(140);
        layout.buttonsPanel.addChild2(layout.applyButton);
        gridY++;

        // OK-Button
        GridBagConstraintsData cbOkConstraints =
                (GridBagConstraintsData)layout.saveButton.getEffectiveConstraints();
        cbOkConstraints.setGridY(gridY);
        layout.saveButton.setConstraints(cbOkConstraints);
        layout.saveButton.setMinimumWidth(140);
        layout.buttonsPanel.addChild2(layout.saveButton);
        gridY++;

        // Abbrechen-Button
        GridBagConstraintsData cbAbbrechenConstraints =
                (GridBagConstraintsData)layout.cancelButton.getEffectiveConstraints();
        cbAbbrechenConstraints.setGridY(gridY);
        layout.cancelButton.setConstraints(cbAbbrechenConstraints);
        layout.cancelButton.setMinimumWidth(140);
        layout.buttonsPanel.addChild2(layout.cancelButton);
    }

    /**
     * This dialog never shows hidden entries.
     */
    @Override
    public boolean isShowingHidden() {
        return false;
    }

    /**
     * Protected so a subclass can supply its own layout; it must set the layout field before
     * initWindow uses it.
     */
    protected void createLayout(Translator translator) {
        layout = new RelatedInfoDialog.RelatedInfoLayout(translator);
        layout.setDesignResolution(96);
    }

    /**
     * Forms of the entries are placed in the content panel, which is therefore their parent view.
     */
    @Override
    public AbstractGuiControl getParentView() {
        return getContentPanel();
    }


    /**
     * Layout des Dialogs
     */
    private class RelatedInfoLayout extends GuiPanel {

        /**
         * Builds the control tree once: a centre panel with a title bar on top and the content
         * panel below, and a left panel on the west with a title bar and the gridbag button
         * column. The rows 100 and 200 to 204 given here only fix a first order; refreshFromName
         * and addMarkerToPanel replace the rows later.
         */
        private RelatedInfoLayout(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());

            centerPanel = new GuiPanel();
            centerPanel.setName("panelCenter");
            centerPanel.setDesignResolution(96);
            centerPanel.applyTranslator(translator);
            centerPanel.setScaleForResolution(true);
            LayoutBorder centerPanel_layout = new LayoutBorder();
            centerPanel.setLayout(centerPanel_layout);

            centerTitlePanel = new GuiPanel();
            centerTitlePanel.setName("panelCenterTitel");
            centerTitlePanel.setDesignResolution(96);
            centerTitlePanel.applyTranslator(translator);
            centerTitlePanel.setScaleForResolution(true);
            centerTitlePanel.setMinimumWidth(40);
            centerTitlePanel.setMinimumHeight(25);
            centerTitlePanel.setBorderColor(new NamedColor("clBackground"));
            LayoutGridBag centerTitlePanel_layout = new LayoutGridBag();
            centerTitlePanel.setLayout(centerTitlePanel_layout);

            additionalInfoLabel = new GuiLabel();
            additionalInfoLabel.setName("labelAdditionalInfo");
            additionalInfoLabel.setDesignResolution(96);
            additionalInfoLabel.applyTranslator(translator);
            additionalInfoLabel.setScaleForResolution(true);
            additionalInfoLabel.setMinimumHeight(24);
            additionalInfoLabel.setForegroundColor(new NamedColor("clThemeMain"));
            additionalInfoLabel.setFontSize(13);
            additionalInfoLabel.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.BOTTOM);
            // Initial header text; setHeaderText replaces it for the shown entry.
            additionalInfoLabel.setText("  Zusatzinformation");
            // Full weights with bottom anchor let the label fill its title bar and sit at its
            // lower edge, matching the bottom vertical alignment.
            GridBagConstraintsData gbc_additionalInfoLabel =
                    new GridBagConstraintsData(0, 0, 1, 1, 100.0, 100.0, "c",
                                               "b", 0, 0, 0, 0);
            additionalInfoLabel.setConstraints(gbc_additionalInfoLabel);
            centerTitlePanel.addChild2(additionalInfoLabel);
            BorderConstraints bc_centerTitlePanel = new BorderConstraints();
            bc_centerTitlePanel.setPosition("north");
            centerTitlePanel.setConstraints(bc_centerTitlePanel);
            centerPanel.addChild2(centerTitlePanel);

            contentPanel = new GuiPanel();
            contentPanel.setName("panelContent");
            contentPanel.setDesignResolution(96);
            contentPanel.applyTranslator(translator);
            contentPanel.setScaleForResolution(true);
            contentPanel.setMinimumWidth(40);
            contentPanel.setMinimumHeight(40);
            contentPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder contentPanel_layout = new LayoutBorder();
            contentPanel.setLayout(contentPanel_layout);
            BorderConstraints bc_contentPanel = new BorderConstraints();
            contentPanel.setConstraints(bc_contentPanel);
            centerPanel.addChild2(contentPanel);
            BorderConstraints bc_centerPanel = new BorderConstraints();
            centerPanel.setConstraints(bc_centerPanel);
            addChild2(centerPanel);

            leftPanel = new GuiPanel();
            leftPanel.setName("panelLeft");
            leftPanel.setDesignResolution(96);
            leftPanel.applyTranslator(translator);
            leftPanel.setScaleForResolution(true);
            leftPanel.setMinimumWidth(150);
            leftPanel.setMinimumHeight(40);
            LayoutBorder leftPanel_layout = new LayoutBorder();
            leftPanel.setLayout(leftPanel_layout);

            leftTitlePanel = new GuiPanel();
            leftTitlePanel.setName("panelLeftTitel");
            leftTitlePanel.setDesignResolution(96);
            leftTitlePanel.applyTranslator(translator);
            leftTitlePanel.setScaleForResolution(true);
            leftTitlePanel.setMinimumWidth(40);
            leftTitlePanel.setMinimumHeight(25);
            LayoutGridBag leftTitlePanel_layout = new LayoutGridBag();
            leftTitlePanel.setLayout(leftTitlePanel_layout);

            relatedInfoLabel = new GuiLabel();
            relatedInfoLabel.setName("labelRelatedInfo");
            relatedInfoLabel.setDesignResolution(96);
            relatedInfoLabel.applyTranslator(translator);
            relatedInfoLabel.setScaleForResolution(true);
            relatedInfoLabel.setMinimumHeight(24);
            relatedInfoLabel.setForegroundColor(new NamedColor("clThemeMain"));
            relatedInfoLabel.setFontSize(13);
            relatedInfoLabel.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.BOTTOM);
            relatedInfoLabel.setText("!!Zusatzinformationen");
            relatedInfoLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
            GridBagConstraintsData gbc_relatedInfoLabel =
                    new GridBagConstraintsData(0, 0, 1, 1, 100.0, 100.0, "c",
                                               "b", 0, 0, 0, 0);
            relatedInfoLabel.setConstraints(gbc_relatedInfoLabel);
            leftTitlePanel.addChild2(relatedInfoLabel);
            BorderConstraints bc_leftTitlePanel = new BorderConstraints();
            bc_leftTitlePanel.setPosition("north");
            leftTitlePanel.setConstraints(bc_leftTitlePanel);
            leftPanel.addChild2(leftTitlePanel);

            buttonsParentPanel = new GuiPanel();
            buttonsParentPanel.setName("panelButtonsParent");
            buttonsParentPanel.setDesignResolution(96);
            buttonsParentPanel.applyTranslator(translator);
            buttonsParentPanel.setScaleForResolution(true);
            buttonsParentPanel.setMinimumWidth(40);
            buttonsParentPanel.setMinimumHeight(40);
            buttonsParentPanel.setPaddingLeft(8);
            buttonsParentPanel.setPaddingRight(8);
            LayoutBorder buttonsParentPanel_layout = new LayoutBorder();
            buttonsParentPanel.setLayout(buttonsParentPanel_layout);

            buttonsPanel = new GuiPanel();
            buttonsPanel.setName("panelButtons");
            buttonsPanel.setDesignResolution(96);
            buttonsPanel.applyTranslator(translator);
            buttonsPanel.setScaleForResolution(true);
            buttonsPanel.setMinimumWidth(50);
            buttonsPanel.setMinimumHeight(40);
            buttonsPanel.setPaddingBottom(8);
            LayoutGridBag buttonsPanel_layout = new LayoutGridBag();
            buttonsPanel.setLayout(buttonsPanel_layout);

            markerImage = new GuiImage();
            markerImage.setName("imgMarker");
            markerImage.setDesignResolution(96);
            markerImage.applyTranslator(translator);
            markerImage.setScaleForResolution(true);
            markerImage.setImage(new ImageResource("imgApp_javaviewer_Green_marker11"));
            // Starts in column 0 at row 100; addMarkerToPanel later moves it next to the selected
            // entry's button.
            GridBagConstraintsData gbc_markerImage =
                    new GridBagConstraintsData(0, 100, 1, 1, 0.0, 0.0, "c",
                                               "n", 0, 0, 0, 0);
            markerImage.setConstraints(gbc_markerImage);
            buttonsPanel.addChild2(markerImage);

            previousButton = new GuiButton();
            previousButton.setName("buttonPreviousPartListEntry");
            previousButton.setDesignResolution(96);
            previousButton.applyTranslator(translator);
            previousButton.setScaleForResolution(true);
            previousButton.setMinimumWidth(100);
            previousButton.setMinimumHeight(25);
            previousButton.setText("!!Vorheriger Eintrag");
            previousButton.setIcon3(new ImageResource("imgApp_javaviewer_DoubleListSelectionUp"));
            previousButton.setHorizontalAlignment3(DWHorizontalAlignment.LEFT);
            previousButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onPreviousEntry(event);
                }
            });
            // WeightY 100 with a south anchor makes this button take the free height of the
            // column, and the 12 pixel top inset sets the navigation group apart from the entry
            // buttons.
            GridBagConstraintsData gbc_previousButton =
                    new GridBagConstraintsData(1, 200, 1, 1, 0.0, 100.0, "s",
                                               "h", 12, 0, 0, 0);
            previousButton.setConstraints(gbc_previousButton);
            buttonsPanel.addChild2(previousButton);

            nextButton = new GuiButton();
            nextButton.setName("buttonNextPartListEntry");
            nextButton.setDesignResolution(96);
            nextButton.applyTranslator(translator);
            nextButton.setScaleForResolution(true);
            nextButton.setMinimumWidth(100);
            nextButton.setMinimumHeight(25);
            nextButton.setText("!!Nächster Eintrag");
            nextButton.setIcon3(new ImageResource("imgApp_javaviewer_DoubleListSelectionDown"));
            nextButton.setHorizontalAlignment3(DWHorizontalAlignment.LEFT);
            nextButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onNextEntry(event);
                }
            });
            GridBagConstraintsData gbc_nextButton =
                    new GridBagConstraintsData(1, 201, 1, 1, 0.0, 0.0, "s",
                                               "h", 4, 0, 0, 0);
            nextButton.setConstraints(gbc_nextButton);
            buttonsPanel.addChild2(nextButton);

            applyButton = new GuiButton();
            applyButton.setName("buttonApply");
            applyButton.setDesignResolution(96);
            applyButton.applyTranslator(translator);
            applyButton.setScaleForResolution(true);
            applyButton.setMinimumWidth(100);
            applyButton.setMinimumHeight(25);
            applyButton.setText("!!Übernehmen");
            applyButton.setIcon3(new ImageResource("imgApp_javaviewer_Save"));
            applyButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onApply(event);
                }
            });
            // The 12 pixel top inset separates the apply, OK and cancel group from the buttons
            // above it.
            GridBagConstraintsData gbc_applyButton =
                    new GridBagConstraintsData(1, 202, 1, 1, 0.0, 0.0, "s",
                                               "h", 12, 0, 0, 0);
            applyButton.setConstraints(gbc_applyButton);
            buttonsPanel.addChild2(applyButton);

            saveButton = new GuiButton();
            saveButton.setName("buttonSave");
            saveButton.setDesignResolution(96);
            saveButton.applyTranslator(translator);
            saveButton.setScaleForResolution(true);
            saveButton.setMinimumWidth(100);
            saveButton.setMinimumHeight(25);
            // Hidden until getDialogResult finds the data loaded.
            saveButton.setVisible(false);
            saveButton.setText("!!OK");
            saveButton.setIcon3(new ImageResource("imgApp_javaviewer_Save"));
            saveButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onOk(event);
                }
            });
            GridBagConstraintsData gbc_saveButton =
                    new GridBagConstraintsData(1, 203, 1, 1, 0.0, 0.0, "s",
                                               "h", 4, 0, 0, 0);
            saveButton.setConstraints(gbc_saveButton);
            buttonsPanel.addChild2(saveButton);

            cancelButton = new GuiButton();
            cancelButton.setName("buttonCancel");
            cancelButton.setDesignResolution(96);
            cancelButton.applyTranslator(translator);
            cancelButton.setScaleForResolution(true);
            cancelButton.setMinimumWidth(100);
            cancelButton.setMinimumHeight(25);
            // Escape and the cancel-button role both trigger this button, which runs onCancel like
            // closing the window.
            cancelButton.setEventHotkeys("escape");
            cancelButton.setText("!!Schließen");
            cancelButton.setCancelButton(true);
            cancelButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onCancel(event);
                }
            });
            // WeightX 100 lets the cancel button take the free width of the button column.
            GridBagConstraintsData gbc_cancelButton =
                    new GridBagConstraintsData(1, 204, 1, 1, 100.0, 0.0, "s",
                                               "h", 4, 0, 0, 0);
            cancelButton.setConstraints(gbc_cancelButton);
            buttonsPanel.addChild2(cancelButton);
            BorderConstraints bc_buttonsPanel = new BorderConstraints();
            buttonsPanel.setConstraints(bc_buttonsPanel);
            buttonsParentPanel.addChild2(buttonsPanel);
            BorderConstraints bc_buttonsParentPanel = new BorderConstraints();
            buttonsParentPanel.setConstraints(bc_buttonsParentPanel);
            leftPanel.addChild2(buttonsParentPanel);
            BorderConstraints bc_leftPanel = new BorderConstraints();
            bc_leftPanel.setPosition("west");
            leftPanel.setConstraints(bc_leftPanel);
            addChild2(leftPanel);
        }

        /**
         * Assigned in the constructor above; the outer dialog reads these private fields directly,
         * which Java allows for an inner class.
         */
        private GuiPanel centerPanel;
        private GuiPanel centerTitlePanel;
        private GuiLabel additionalInfoLabel;
        private GuiPanel contentPanel;
        private GuiPanel leftPanel;
        private GuiPanel leftTitlePanel;
        private GuiLabel relatedInfoLabel;
        private GuiPanel buttonsParentPanel;
        private GuiPanel buttonsPanel;
        private GuiImage markerImage;
        private GuiButton previousButton;
        private GuiButton nextButton;
        private GuiButton applyButton;
        private GuiButton saveButton;
        private GuiButton cancelButton;
    }
}
