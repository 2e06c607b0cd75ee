/*
 * Shows the related-info detail forms inside a panel owned by another form, rather than in a
 * dialog of their own. The constructor builds a header with a text label above a content panel,
 * styled differently for desktop and non-desktop layouts. embedInto attaches the whole panel to a
 * parent and binds the shared context model. showPartListEntry and showAssembly fill that model
 * from the current selection, refreshRelatedInfo picks the matching detail entry, and showEntry
 * swaps the chosen form into the content panel. Dialog operations are stubbed out or throw, since
 * the embedded form has no modal lifecycle.
 */
package de.cyvelix.apps.etk.base.relatedinfo.main.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayMode;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayOption;
import de.cyvelix.apps.etk.base.tracking.JavaviewerTrackingEvent;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractVerticalAlignmentControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.apps.etk.viewer.ViewerStarter;

import java.util.HashSet;
import java.util.Set;

/**
 * Formular, welches zur Einbettung in ein anderes Formular gedacht ist.
 */
public class EmbeddedRelatedInfoForm extends AbstractRelatedInfoMainForm {

    /**
     * Kept besides the superclass copy because refreshRelatedInfo needs its database connection
     * state and resolveDisplayName needs its project.
     */
    private RelatedInfoDetailHost context; //Host

    private GuiPanel embeddedPanel; //Hauptpanel der Komponente

    private GuiPanel contentPanel; //gesamtes Panel unter der Überschrift

    private GuiPanel centerTitlePanel; // Header mit der Überschrift

    private GuiLabel additionalInfoLabel; //Label mit Zusatzinformationen

    /**
     * One context object reused for every selection: embedInto resets it, and the show methods
     * overwrite it and compare new input against it.
     */
    private RelatedInfoContext relatedInfoModel = new RelatedInfoContext(); //Model für diese Form

    /**
     * Null until the constructor calls setDisplayMode; it chooses both the header styling and the
     * display option used to resolve the entry.
     */
    private RelatedInfoDisplayMode displayMode;

    public EmbeddedRelatedInfoForm(RelatedInfoDetailHost context, BaseForm project) {
        super(context, project);
        this.context = context;
        embeddedPanel = new GuiPanel(); //Hauptpanel für diese Komponente
        embeddedPanel.setLayout(new LayoutBorder());
        contentPanel = new GuiPanel(); //Inhalts-Panel initialisieren
        contentPanel.setLayout(new LayoutBorder());
        // Only non-desktop layouts get a gap between header and content; desktop content sits
        // directly under the gradient header.
        if (AppContext.getInstance().isNotDesktopLayout()) {
            contentPanel.setPaddingTop(AppContext.getInstance().getSmallPadding()); //Abstand nach oben setzen
        }
        embeddedPanel.addCenter(contentPanel); //..und in embeddedPanel einfügen

        centerTitlePanel = new GuiPanel(); //Header-Info wird im DesktopLayout anders dargestellt
        centerTitlePanel.setName("panelCenterTitle");
        if (AppContext.getInstance().isDesktopLayout()) {
            centerTitlePanel.setBorderColor2(DesignColor.systemBackground);
            centerTitlePanel.setGradientColors(ViewerStarter.relatedinfoHeaderBackgroundGradient1.resolveColor(), ViewerStarter.relatedinfoHeaderBackgroundGradient2.resolveColor());
        } else {
            centerTitlePanel.setBorderColor2(DesignColor.transparent);
            centerTitlePanel.setBackgroundColor(DesignColor.transparent);
        }
        centerTitlePanel.setLayout(new LayoutBorder());

        GuiPanel labelPanel = new GuiPanel(); //Überschrift nicht ganz außen
        labelPanel.setBackgroundColor(DesignColor.transparent);
        labelPanel.setLayout(new LayoutBorder());
        if (!AppContext.getInstance().isDesktopLayout()) {
            labelPanel.setPaddingAll(AppContext.getInstance().getSmallPadding());
        }
        additionalInfoLabel = new GuiLabel();
        additionalInfoLabel.setName("labelAdditionalInfo");
        if (AppContext.getInstance().isDesktopLayout()) {
            additionalInfoLabel.setForegroundColor(ViewerStarter.relatedinfoHeaderForeground.resolveColor());
        }
        additionalInfoLabel.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.BOTTOM);
        additionalInfoLabel.setOverflowHidden(true);
        additionalInfoLabel.assignThemeStyles(ThemeKey.dialogTitle);
        labelPanel.addCenter(additionalInfoLabel);
        centerTitlePanel.addCenter(labelPanel);
        // Non-desktop layouts draw a divider line under the header instead of a gradient; equal
        // minimum and maximum heights pin it at 1.
        if (!AppContext.getInstance().isDesktopLayout()) {
            GuiPanel separatorPanel = new GuiPanel();
            separatorPanel.setBackgroundColor(DesignColor.responsiveTableRowDivider);
            separatorPanel.setMaximumHeight(1);
            separatorPanel.setMinimumHeight(1);
            centerTitlePanel.addSouth(separatorPanel);
        }
        embeddedPanel.addNorth(centerTitlePanel);
        // Must run last, because setDisplayMode styles additionalInfoLabel and renames
        // embeddedPanel, both created above.
        setDisplayMode(RelatedInfoDisplayMode.TREEVIEW);
    }


    @Override
    protected void setTitle(String text) {
        // embedded eigene Form hat keinen Title
    }

    /**
     * The header label is the only visible heading, since setTitle does nothing here.
     */
    @Override
    protected void setHeaderText(String text) {
        additionalInfoLabel.setText(text);
    }

    /**
     * Einbetten der aktuellen Form in die übergebene Form
     *
     * @param parent
     */
    public void embedInto(GuiPanel parent) {
        // The model is reset before setModel so the form binds to an empty context, not to data
        // from a previous embedding.
        parent.addCenter(embeddedPanel);
        relatedInfoModel.reset();
        setModel(relatedInfoModel); //Model setzen
        refreshActivePart();
    }


    /**
     * Setzen des Display-Modus für dieses Formular.
     *
     * @param displayMode
     */
    public void setDisplayMode(RelatedInfoDisplayMode displayMode) {
        this.displayMode = displayMode;
        // Styling changes only apply in desktop layout; other layouts keep the theme styles
        // assigned in the constructor.
        if (AppContext.getInstance().isDesktopLayout()) {
            // For example ORDERDETAIL gets no padding and size 13, while TREEVIEW and
            // BESIDEPARTSLIST get padding 4, bold and size 11.
            if (displayMode != RelatedInfoDisplayMode.BESIDEPARTSLIST && displayMode != RelatedInfoDisplayMode.TREEVIEW) {
                additionalInfoLabel.setPaddingTop(0);
                additionalInfoLabel.setPaddingLeft(0);
                additionalInfoLabel.setPaddingBottom(0);
                additionalInfoLabel.setFontSize(13);
            } else {
                additionalInfoLabel.setPaddingTop(4);
                additionalInfoLabel.setPaddingLeft(4);
                additionalInfoLabel.setPaddingBottom(4);
                additionalInfoLabel.setFontStyle(DWFontStyle.BOLD);
                additionalInfoLabel.setFontSize(11);
            }
            additionalInfoLabel.setMinimumHeight(25);
            additionalInfoLabel.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.TOP);
            additionalInfoLabel.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.CENTER);
        }
        // embeddedPanel is already set when the constructor calls this, so the check matters only
        // if the method runs before it is assigned.
        if (embeddedPanel != null) {
            // E.g. TREEVIEW names the panel "EmbeddedRelInfo_TREEVIEW", while the attached object
            // is the same prefix for every mode.
            embeddedPanel.setName("EmbeddedRelInfo_" + displayMode.name());
            embeddedPanel.setAttachedObject("EmbeddedRelInfo_");
        }
        ThemeManager.getInstance().applyTheme(embeddedPanel);

    }

    public void showPartListEntry(EtkDataPartListEntry partListEntry, PartId currentPartsId, AssemblyId parentAssemblyId,
                                  PartsListEntries currentPartsListEntries, boolean force) {

        // Unless forced, the refresh is skipped when an entry is already selected and entry id,
        // source assembly and part id all match the stored context.
        boolean abort = false;
        if (!force) {
            if (!getCurrentName().isEmpty()) { //Abbruch, wenn zur selben Stückliste gefragt wird...
                // The stored source assembly is compared with the entry's destination assembly,
                // because setPartListEntryData fills the context from that entry.
                if (relatedInfoModel.matchesPartListEntry(partListEntry.getAsId())
                        && relatedInfoModel.getSourceAssemblyId().equals(partListEntry.getDestinationAssemblyId())
                        && relatedInfoModel.getAsPartId().equals(currentPartsId)) {
                    abort = true;
                }
            }
        }

        if (!abort) { //nach Änderungen Abbruch, wenn neu setzen nicht erforderlich
            // Store the new selection first, then refresh, so refreshRelatedInfo and the tracking
            // event see the updated context.
            relatedInfoModel.setPartListEntryData(partListEntry, currentPartsId, parentAssemblyId, currentPartsListEntries);
            refreshRelatedInfo();
            trackPartSelection(currentPartsId);
        }
    }

    /**
     * Works like showPartListEntry for an assembly, but has no force flag, so an unchanged
     * selection is always skipped.
     */
    public void showAssembly(AssemblyId assemblyId, AssemblyId sourceAssemblyId, PartId currentPartId, AssemblyId parentAssemblyId, PartsListEntries currentPartsListEntries) {
        boolean abort = false;
        // The part is compared only by material number, so a part id that differs elsewhere still
        // counts as the same selection.
        if (!getCurrentName().isEmpty()) { //Abbruch, wenn zur selben Stückliste gefragt wird...
            if (relatedInfoModel.matchesAssembly(assemblyId)
                    && relatedInfoModel.getSourceAssemblyId().equals(sourceAssemblyId)
                    && relatedInfoModel.getAsPartId().getMatNr().equals(currentPartId.getMatNr())) {
                abort = true;
            }
        }

        if (!abort) { //nach Änderungen Abbruch, wenn neu setzen nicht erforderlich
            relatedInfoModel.setAssemblyEntryWithData(assemblyId, sourceAssemblyId, currentPartId, parentAssemblyId, currentPartsListEntries);
            refreshRelatedInfo();
            trackPartSelection(currentPartId);
        }
    }


    /**
     * Aktualisiert das relatedInfoModel und wählt die passende Zusatzinfo aus.
     */
    private void refreshRelatedInfo() {
        // The current entry name is written into the context as its note before any database
        // check, so it is kept even when offline.
        relatedInfoModel.setNote(getCurrentName());
        // Without a database connection the form is neither rebound nor switched to another entry.
        if (context.getDatabase().isConnected()) {
            setModel(relatedInfoModel);
            // A non-empty current name means an entry is already shown; only the rebinding happens
            // and the selection stays.
            if (!getCurrentName().isEmpty()) {
                detachListeners();
            } else {
                refreshActivePart(); //Baudaten übergeben
                Set<RelatedInfoDisplayOption> options = new HashSet<>();
                // Each listed mode adds exactly one matching option; any other mode leaves the set
                // empty for the lookup.
                switch (displayMode) {
                    case TREEVIEW:
                        options.add(RelatedInfoDisplayOption.TREEVISIBLE);
                        break;
                    case ORDERDETAIL:
                        options.add(RelatedInfoDisplayOption.ORDERDETAIL);
                        break;
                    case BESIDEPARTSLIST:
                        options.add(RelatedInfoDisplayOption.BESIDEPARTSLIST);
                        break;
                }
                // The entry is resolved from the context's location and the mode option, then
                // selected by its name.
                String displayName = resolveDisplayName(relatedInfoModel.getLocation(), options);
                selectEntryByName(displayName);
                detachListeners();
            }
        }
    }

    private String resolveDisplayName(EtkRelatedInfoLocation location, Set<RelatedInfoDisplayOption> options) {
        EtkProject project = context.getProject();
        RelatedInfo relatedInfo = project.getRelatedInfoModel().findEntry(project, location, options);
        // With no match the method returns an empty string, which is passed on unchanged to
        // selectEntryByName.
        if (relatedInfo != null) {
            return relatedInfo.getName();
        }
        return "";
    }

    @Override
    protected RelatedInfoDisplayMode getDisplayMode() {
        return displayMode;
    }

    @Override
    protected void refreshFromName(String text) {
    }

    @Override
    protected void showEntry(Entry entry) {
        RelatedInfoBaseForm form = entry.form;
        // The content panel holds one detail form at a time: a different form replaces all
        // children, while re-showing the current one changes nothing.
        if (form.getComponent().getParent() != getParentView()) {
            getParentView().removeAllChildren();
            AbstractGuiControl component = form.getComponent();
            // Center constraints make the form fill the content panel's border layout below the
            // header.
            component.setConstraints(new BorderConstraints("center"));
            getParentView().addChild2(component);
        }

    }

    @Override
    public boolean isShowingHidden() { //darf immer
        return true;
    }

    /**
     * Detail forms are placed here, under the header, not into embeddedPanel directly.
     */
    @Override
    public AbstractGuiControl getParentView() {
        return contentPanel;
    }

    @Override
    protected void notifyVisibilityChanged(String elementName, boolean isVisible) {
        // nicht hier
    }

    @Override
    protected void setModalResult(ModalResult modalResult) {
        //kann nichts
    }

    @Override
    protected void setPreviousEnabled(boolean enabled) {
    }

    @Override
    protected void setNextEnabled(boolean enabled) {
    }

    /**
     * The form has no modal state to report, so asking for a dialog result fails at once.
     */
    @Override
    public ModalResult getDialogResult() {
        throw new RuntimeException("Embedded related info cannot show modal.");
    }

    /**
     * There is no close or save step for the embedded form, so this always throws.
     */
    @Override
    protected void saveChanges() {
        throw new RuntimeException("Embedded related info cannot be closed.");
    }

    @Override
    public ModalResult getModalResult() {
        // Unlike getDialogResult this does not throw, so callers polling the modal state always
        // get NONE.
        return ModalResult.NONE;
    }

    /**
     * Records a catalog-details event in the parts area for the current user, with the selected
     * part id as value.
     */
    private void trackPartSelection(PartId currentPartId) {
        TrackingFacade.trackForCurrentUser(JavaviewerTrackingEvent.CATALOG_DETAILS_EVENT, JavaviewerTrackingEvent.VALUE_AREA.Parts, currentPartId);
    }

    /**
     * Returns the outer panel, so the caller gets header and content together.
     */
    @Override
    public AbstractGuiControl getComponent() {
        return embeddedPanel;
    }
}
