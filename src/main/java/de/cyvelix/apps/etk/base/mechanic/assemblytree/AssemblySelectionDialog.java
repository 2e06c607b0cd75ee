/*
 * Shows a modal dialog in which the user picks an assembly from a navigation view built for a
 * given start assembly. A static factory sets up an AssemblyNavigation as navigation host with the
 * start assembly and root chapter. The constructor then builds the panel content and lets the
 * viewer place a navigation view in its center. showModal wraps the form in a ResponsiveDialog,
 * which queries title, size, content and buttons through the DialogContentProvider methods. After
 * it returns, getSelectedPath and getSelectedKey read the choice from the navigation view.
 */
package de.cyvelix.apps.etk.base.mechanic.assemblytree;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.mechanic.navigation.assembly.AssemblyNavigation;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogContentProvider;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;

import java.util.ArrayList;
import java.util.List;

public class AssemblySelectionDialog extends BaseForm implements DialogContentProvider {
    /**
     * Navigation view created in initialize; every selection query and mouse listener of this
     * dialog goes through it.
     */
    private BaseNavigation assemblyTree;
    /**
     * Dialog title; initialize copies it from the title panel and createDialog may then replace
     * it.
     */
    private String title = "";
    /**
     * Assigned only in showModal, so closeWithResult can only work while that dialog is open.
     */
    private ResponsiveDialog dialog;
    protected DialogContent content;

    /**
     * createContent must run before initialize, since initialize adds the navigation view to
     * content.mainPanel and reads the title from content.titleLabel. No translator is passed here.
     */
    public AssemblySelectionDialog(NavigationHost navigationHost, BaseForm parentForm, GuiWindow parentFrame) {
        super(navigationHost, parentForm);
        createContent(null);
        initialize();
    }

    /**
     * Registriert die Maus-Aktionen auf dem Struktur-Baum: Doppelklick, wenn DoubleClickSelect aktiviert ist, sonst einfacher Klick
     */
    private void registerMouseEvents() {
        // Desktop layouts close with OK on a double click, and only when assemblyTree.hasNodes()
        // is false at that moment. Other layouts close with OK on every single click, because
        // createButtons gives them no OK button.
        if (AppContext.getInstance().isDesktopLayout()) {
            assemblyTree.handleEvent(new BaseEventListener("mouseDoubleClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    if (!assemblyTree.hasNodes()) {
                        closeWithResult(ModalResult.OK);
                    }
                }
            });
        } else {
            assemblyTree.handleEvent(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    closeWithResult(ModalResult.OK);
                }
            });
        }
    }

    /**
     * Reads the connector through super.getConnector() because getConnector of this class
     * delegates back here, and calling that would recurse without end. The cast assumes the
     * connector given to the constructor is a NavigationHost.
     */
    public NavigationHost getContext() {
        return ((NavigationHost)super.getConnector());
    }

    /**
     * Erzeugt den Struktur-Baum oder die Listen-Navigation, je nach Benutzereinstellung
     */
    private void initialize() {
        // The flag from the user settings is passed straight to the viewer, which picks the kind
        // of view from it.
        boolean useStructureTree = getProject().getUserSettings().peekBoolean("/UseStructureTree");

        assemblyTree = getViewer().createMechanicDetailView(getContext(), this, useStructureTree);

        content.mainPanel.addCenter(assemblyTree.getComponent());
        assemblyTree.refreshHeading();
        // Preselects the branch of the navigation host's current drawing; the second argument is
        // the restoreFromHistory flag of setSelectedNavPath.
        assemblyTree.setSelectedNavPath(getContext().getDrawing(), true);

        // detachListeners runs before registerMouseEvents, so the closing listeners registered
        // there are attached after it.
        detachListeners();
        setTitle(content.titleLabel.getTitle());
        registerMouseEvents();
    }

    /**
     * Erzeugt den Dialog zur Auswahl einer Baugruppe ausgehend von der übergebenen Baugruppe
     */
    private static AssemblySelectionDialog createDialog(BaseForm parentForm, String title, AssemblyId currentAssemblyId, PartsListEntries target) {
        // The navigation shares the parent's connector and becomes the dialog's navigation host.
        // The assembly object only gets its primary key here, marked as coming from the database,
        // and serves as both root assembly and current assembly of the navigation.
        AssemblyNavigation nav = new AssemblyNavigation(parentForm.getConnector());

        EtkDataAssembly assembly = EtkDataObjectFactory.getDefaultAssembly();
        assembly.init(nav.getProject());
        assembly.setPKValues(currentAssemblyId, DBActionOrigin.FROM_DB);

        nav.setRootAssemblyId(assembly.getAsId());
        nav.setAssembly(assembly);

        // target becomes the root chapter; createDialogForAssembly passes an empty
        // PartsListEntries here.
        nav.setRootChapter(target);

        AssemblySelectionDialog finder = new AssemblySelectionDialog(nav, parentForm, parentForm.getComponent().getOwnerWindow());

        // A null or empty title keeps the one that initialize copied from the title panel.
        if ((title != null) && !title.isEmpty()) {
            finder.setTitle(title);
        }

        return finder;
    }

    /**
     * Erzeugt den Struktur-Baum ohne diesen aufgrund der übergebenen {@link PartsListEntries} zu aktualisieren
     */
    public static AssemblySelectionDialog createDialogForAssembly(BaseForm parentForm, String title, AssemblyId currentAssemblyId, AssemblyId target) {
        AssemblySelectionDialog finder = createDialog(parentForm, title, currentAssemblyId, new PartsListEntries());
        // A null target makes the tree open at the start assembly itself.
        if (target == null) {
            target = currentAssemblyId;
        }
        finder.assemblyTree.navigateTo(target);
        return finder;
    }

    /**
     * Erzeugt den Dialog und aktualisiert den Struktur-Baum
     */
    public static AssemblySelectionDialog createDialogAndRefresh(BaseForm parentForm, String title, AssemblyId currentAssemblyId, PartsListEntries target) {
        AssemblySelectionDialog dialog = createDialog(parentForm, title, currentAssemblyId, target);
        // Unlike createDialogForAssembly, this factory detaches the tree's own listeners and does
        // not call navigateTo, so the tree keeps the selection set in initialize.
        dialog.assemblyTree.detachListeners();
        return dialog;
    }

    @Override
    public AbstractGuiControl getComponent() {
        return content;
    }

    /**
     * Path of the selected node; AssemblyTreeForm2 returns an empty PartsListEntries when no
     * navigation node is selected.
     */
    public PartsListEntries getSelectedPath() {
        return assemblyTree.getSelectedNavPath();
    }

    /**
     * Returns the view's path text, which AssemblyTreeForm2 fills in setSelectedNavPath from a
     * node title or an assembly heading.
     */
    public String getSelectedKey() {
        return assemblyTree.getPathText();
    }

    public ModalResult showModal() {
        // The title is read again from the title panel here, which overwrites a title set through
        // createDialog. The responsive layout takes it from the title panel, as SchematicSelectDialog does.
        if (AppContext.getInstance().isNotDesktopLayout()) {
            setTitle(content.titleLabel.getTitle());
        }

        // The same theme key is applied to main panel, title panel and navigation view before the
        // dialog is built.
        content.mainPanel.assignThemeStyles(ThemeKey.modalDialogContent);
        content.titleLabel.assignThemeStyles(ThemeKey.modalDialogContent);
        assemblyTree.getComponent().assignThemeStyles(ThemeKey.modalDialogContent);

        // A new dialog is built on each call and pulls content, title, size and buttons from this
        // provider; showAndGetResult returns the ModalResult the dialog closed with.
        dialog = new ResponsiveDialog(this);
        dialog.setName("Auswahl");
        ModalResult result = dialog.showAndGetResult();
        return result;
    }

    public void setTitle(String aTitle) {
        title = aTitle;
    }

    @Override
    public GuiPanel getContentControl() {
        // The cast holds because getComponent returns the DialogContent panel.
        return (GuiPanel)getComponent();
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
        // Fixed size of 600 by 600 pixels in every layout.
        return new DialogDimension(new DimensionValue(600, DialogDimension.DimensionUnit.PIXELS),
                new DimensionValue(600, DialogDimension.DimensionUnit.PIXELS));
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(final GuiWindow ownerWindow) {
        List<ResponsiveDialogButtonInfo> result = new ArrayList<>();

        // Only desktop layouts get buttons; other layouts receive an empty list and close through
        // the single-click listener from registerMouseEvents.
        if (AppContext.getInstance().isDesktopLayout()) {
            // OK closes with ModalResult.OK, after which the caller reads the current selection
            // through getSelectedPath or getSelectedKey.
            result.add(new ResponsiveDialogButtonInfo(new ActionItem("ok", new ActionItemHandler() {
                @Override
                public void execute(ActionContext actionContext, ControlEvent event) {
                    closeWithResult(ModalResult.OK);
                }

                @Override
                public String getText() {
                    return Translator.translate("!!OK");
                }
            }), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT));
            result.add(new ResponsiveDialogButtonInfo(new ActionItem("cancel", new ActionItemHandler() {
                @Override
                public void execute(ActionContext actionContext, ControlEvent event) {
                    closeWithResult(ModalResult.CANCEL);
                }

                @Override
                public String getText() {
                    return "!!Abbrechen";
                }
            }), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.DESTRUCTIVE));
        }

        return result;
    }

    /**
     * Requires showModal to have assigned dialog; the listeners and buttons that call this only
     * act while that dialog is shown.
     */
    private void closeWithResult(ModalResult modalResult) {
        dialog.close(modalResult);
    }

    /**
     * Builds a new DialogContent and replaces any earlier one; the constructor calls it with a
     * null translator before initialize uses content.
     */
    protected void createContent(Translator translator) {
        content = new DialogContent(translator);
        content.setDesignResolution(96);
    }

    @Override
    public FormConnector getConnector() {
        return getContext();
    }

    /**
     * Border-layout panel with the prompt in a titled panel at the north and a main panel into
     * which initialize puts the navigation view.
     */
    private class DialogContent extends GuiPanel {
        private GuiTitledPanel titleLabel;
        private GuiPanel mainPanel;

        private DialogContent(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());

            titleLabel = new GuiTitledPanel();
            titleLabel.setName("title");
            titleLabel.setDesignResolution(96);
            titleLabel.applyTranslator(translator);
            titleLabel.setScaleForResolution(true);
            titleLabel.setMinimumWidth(10);
            titleLabel.setMinimumHeight(50);
            titleLabel.setTitle("!!W\u00e4hlen Sie die gew\u00fcnschte Baugruppe");
            BorderConstraints constraints = new BorderConstraints();
            constraints.setPosition("north");
            titleLabel.setConstraints(constraints);
            addChild2(titleLabel);

            mainPanel = new GuiPanel();
            mainPanel.setName("mainPanel");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            // A border of width 8 in the named color clBtnHighlight frames the navigation view.
            mainPanel.setBorderWidth(8);
            mainPanel.setBorderColor(new NamedColor("clBtnHighlight"));
            LayoutBorder mainPanelBorderLayout = new LayoutBorder();
            mainPanel.setLayout(mainPanelBorderLayout);
            // These constraints get no position, unlike the north position of the title panel.
            BorderConstraints constraints2 = new BorderConstraints();
            mainPanel.setConstraints(constraints2);
            addChild2(mainPanel);
        }
    }

}
