/*
 * Shows the document links of the current related-info context as a tree, with a "go to" button
 * that opens the selected document. The tree is filled by moving the root children of a
 * DocuLinkFinder's related-info node into a GuiTree. The go-to button is enabled only when the
 * selected node's document has a file name. openSelectedDocu picks an external, modal or embedded
 * view from the node, the configuration and the toolbar settings. openForm opens the document
 * directly when exactly one is present, and showWindow or getButtonInfos let the panel be used in
 * its own window or inside a responsive dialog.
 */
package de.cyvelix.apps.etk.base.relatedinfo.docu.forms;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuInfo;
import de.cyvelix.apps.etk.base.project.docu.DocuLinkFinder;
import de.cyvelix.apps.etk.base.project.docu.DocumentHelper;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.project.events.ChapterPathEvent;
import de.cyvelix.apps.etk.base.project.events.DocumentIdEvent;
import de.cyvelix.apps.etk.base.relatedinfo.docu.DocuTreeNode;
import de.cyvelix.apps.etk.base.relatedinfo.docu.RelatedInfoDocuModel;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.AbstractRelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemManager;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implementiert {@link RelatedInfoBaseForm} für Informationen zur Dokumentenverknüpfung
 */
public class RelatedInfoDocuForm extends RelatedInfoBaseForm {

    /**
     * Created by createGotoButton during construction; clearTree and the selection listener rely
     * on it already existing.
     */
    private GuiButtonOnPanel gotoButton; // Button "Gehe zu"
    /**
     * Stays null until showWindow runs; openSelectedDocu hides it before embedded navigation when
     * it is set.
     */
    private GuiWindow window; // Fenster für die Anzeige über showWindow()
    /**
     * Holds the tree, its scroll pane and the button panel; initPanel creates it and getComponent
     * returns it.
     */
    protected DocuPanel docuPanel;

    /**
     * Wie wird das Dokument angezeigt?
     */
    enum ViewMode {
        EMBEDDED,   // direkt in der Anwendung
        MODAL,      // modaler Dialog
        EXTERN      // externer Viewer/PDF-Reader/...
    }

    /**
     * Erzeugt eine neue Instanz von {@link RelatedInfoDocuForm}.
     *
     * @param host      der Kontext, in dem die Related Infos verwaltet werden
     * @param parent    Elternformular
     * @param baseModel das dazu passende Modell
     */
    public RelatedInfoDocuForm(RelatedInfoFormHost host, BaseForm parent, AbstractRelatedInfo baseModel) {
        super(host, parent, baseModel);
        // The panel must exist before initComponents, which adds the button to it and fills its
        // tree; the translator passed here is null.
        this.initPanel(null);
        initComponents();
    }

    private void initComponents() {
        // Created before refreshTree, because clearTree disables this button and would otherwise
        // find no button.
        createGotoButton();

        refreshTree();
        docuPanel.scrollPane.addThemeStyles(ThemeKey.leftRightPadding);


        bindTreeEvents();
        ThemeManager.getInstance().applyTheme(gotoButton);
        ThemeManager.getInstance().applyTheme(docuPanel);
    }

    private void bindTreeEvents() {
        //docuTree
        docuPanel.docuTree.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                openSelectedDocu();
            }
        });
        docuPanel.docuTree.addEventListener(new BaseEventListener("treeSelectionEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The cast relies on every node in the tree being a DocuTreeNode. With no
                // selection the button state is left unchanged.
                DocuTreeNode firstNode = (DocuTreeNode)docuPanel.docuTree.getFirstSelectedNode();
                if (firstNode != null) {
                    gotoButton.setEnabled(hasFileName(firstNode));
                    // Tells the action items that state changed, so the dialog action in
                    // getButtonInfos, whose isEnabled mirrors this button, is re-evaluated.
                    ActionItemManager.notifyStateChange(EnumSet.of(StateChange.STATE_CHANGED));
                    ThemeManager.getInstance().applyTheme(gotoButton);
                }
            }
        });
    }

    private void createGotoButton() {
        // Non-desktop layouts use the small padding for the first and last margin values instead
        // of the fixed 2 used on desktop.
        if (AppContext.getInstance().isNotDesktopLayout()) {
            gotoButton = docuPanel.buttonPanel.addCustomButton("!!Gehe zu", AppContext.getInstance().getSmallPadding(), 2, 2, AppContext.getInstance().getSmallPadding());
        } else {
            gotoButton = docuPanel.buttonPanel.addCustomButton("!!Gehe zu", 2, 2, 2, 2);
        }
        gotoButton.addThemeStyles(ThemeKey.standardButton, ThemeKey.noShadow);
        gotoButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                openSelectedDocu();
            }
        });
    }

    public void setGotoVisible(boolean visible) {
        gotoButton.setVisible(visible);
    }

    /**
     * Lädt den Baum neu, wenn die Daten geändert wurden und diese Form die aktuelle Related Info ist.
     */
    @Override
    public void setSecondState(BaseForm parent, boolean causedByDataChanged) {
        // Reloads only for data changes, and only while this form is the host's current related
        // info.
        if (causedByDataChanged && (getHost().getRelatedInfoForm() == this)) {
            refreshTree();
        }
    }

    /**
     * lädt den Dokumentenbaum neu
     */
    private void refreshTree() {
        clearTree();
        // Without report permission the tree stays empty and the go-to button stays disabled.
        if (RestrictionRegistry.getInstance().allowReport()) {
            loadTreeNodes();
        }
    }

    /**
     * leert den Baum und deaktiviert den Button "Gehe zu"
     */
    private void clearTree() {
        docuPanel.docuTree.clearNodes();
        gotoButton.setEnabled(false);
    }

    /**
     * Lädt den Related-Info-Baum
     */
    private void loadTreeNodes() {
        DocuLinkFinder opi = createDocuRequest();

        // Nothing to show; the tree is already cleared and the go-to button disabled.
        if (opi.getRelatedInfo().getChildCount() == 0) {
            return;
        }

        //Related-Info-Baum mit Belegen füllen
        int startCount = opi.getRelatedInfo().getChildCount();
        for (int i = 0; i < startCount; i++) {
            TreeNode node = opi.getRelatedInfo().getChild(0);
            opi.getRelatedInfo().removeChild(node);
            docuPanel.docuTree.addNode(node);
        }
        docuPanel.docuTree.resetNodeStates();
        // At least one root was added above, so index 0 exists; the cast relies on the finder's
        // nodes being DocuTreeNodes.
        DocuTreeNode firstNode = (DocuTreeNode)docuPanel.docuTree.getRootNodes().get(0);
        docuPanel.docuTree.selectNode(firstNode, true);
        gotoButton.setEnabled(hasFileName(firstNode));
    }

    @NotNull
    private DocuLinkFinder createDocuRequest() {
        RelatedInfoContext context = getHost().getModel();
        DocuLinkFinder opi;
        // Uses the same assembly choice as RelatedInfoDocuModel.getDisplayState: the context's own
        // assembly, or the owner assembly of its part list entry.
        if (context.isAssembly()) {
            opi = new DocuLinkFinder(getProject(), context.getAsAssemblyId(), context.getAsPartId(), context.getSourceAssemblyId());
        } else {
            opi = new DocuLinkFinder(getProject(), context.getAsPartListEntryId().getOwnerAssemblyId(), context.getAsPartId(), context.getSourceAssemblyId());
        }
        // The link status is updated before the caller reads the finder's related-info node.
        opi.updateLinkStatus();
        return opi;
    }

    /**
     * Öffnet das erste Dokument mit Dateinamen
     */
    public void openIfSingle() {
        // Clears the selection first, so if no node has a file name, nothing stays selected and
        // nothing is opened.
        docuPanel.docuTree.clearSelection();
        // Breadth-first order means a top-level document wins over nested ones.
        for (TreeNode node : docuPanel.docuTree.getAllNodesBreadthFirst()) {
            if (hasFileName((DocuTreeNode)node)) {
                docuPanel.docuTree.selectNode(node, false);
                openSelectedDocu();
                break;
            }
        }
    }

    /**
     * Liefert die Anzahl der Dokumenten-Knoten
     */
    private int countDocuNodes() {
        // Counts nodes at every depth, not just roots, and counts only those whose document has a
        // non-empty file name.
        int count = 0;
        for (TreeNode node : docuPanel.docuTree.getAllNodesBreadthFirst()) {
            if (hasFileName((DocuTreeNode)node)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Liefert true wenn der Knoten einen Dateinamen hat.
     */
    private boolean hasFileName(DocuTreeNode node) {
        // The node's document must be set; getDocumentFileName must not return null.
        return !node.getDocument().getDocumentFileName().isEmpty();
    }

    /**
     * Öffnet das ausgewählte Dokument je nach ermitteltem Anzeigemodus
     */
    void openSelectedDocu() {
        DocuTreeNode node = (DocuTreeNode)docuPanel.docuTree.getFirstSelectedNode();
        // Nothing happens without a selection or when the selected node has an empty document
        // number.
        if (node == null || node.getDocInfo().getDocNr().isEmpty()) {
            return;
        }
        String page = node.getDocInfo().getPage();

        boolean isJ2EEMode = AbstractApplication.isJ2EE();
        boolean isExternalView = node.getDocInfo().isExternalView();
        boolean downloadDocument = getConfigBase().getBoolean("ippsettings/documentation/downloadExternalDocu", false);
        // The docu toolbar button counts as visible unless its alias is in the list of invisible
        // buttons.
        boolean docuButtonVisible = !UserInterfaceAndLocalizationSettingsPanel.getInvisibleButtons().contains(ToolbarCommand.docuButton.getAlias());
        // Validity is checked before the mode is chosen, even when the document ends up opened
        // externally.
        boolean isDocuValid = isDocumentValid(node.getDocInfo());
        ViewMode docViewMode = determineViewMode(isJ2EEMode, isExternalView, downloadDocument, docuButtonVisible, isDocuValid);

        if (docViewMode == ViewMode.EXTERN) {
            DocumentHelper.openDocument(node.getDocument(), "", "", getProject(), docuPanel.docuTree);
        } else {
            if (docViewMode == ViewMode.MODAL) {
                if (StringUtil.isInteger(page)) {
                    // Numeric pages are shifted by one for the modal viewer, so "4" becomes "5"; a
                    // non-numeric page is passed unchanged.
                    page = Integer.toString(Integer.valueOf(page) + 1);
                }
                DocumentHelper.showDocument(node.getDocument(), page, "", false, getHost());
            } else {
                ChapterKey chapterKey = ChapterKey.create(node.getDocInfo().getDocLanguage(),
                        node.getDocInfo().getDocNr(),
                        node.getDocInfo().getVersion());
                // Embedded navigation happens only if the form agrees to be left; it then hides
                // the separate window, if one exists, and fires a chapter path event for the
                // document's language, number and version.
                if (canLeave()) {
                    if (window != null) {
                        window.setVisible(false);
                    }
                    getProject().fireEvent(new ChapterPathEvent(null, chapterKey, page, "", null));
                }
            }
        }
    }

    /**
     * Implementiert die Logik, um den Viewmode zu ermitteln.
     *
     * @param isJ2EEMode       Arbeitet die Anwendung gerade im J2EE Modus?
     * @param isExternalView   Soll das Dokument extern angezeigt werden?
     * @param downloadDocument Wurde die Einstellung vorgenommen, das alle Dokumente heruntergeladen werden sollen?
     * @param docuButtonVisible Ist der Dokumentation Button in der Toolbar sichtbar?
     * @param isDocuValid Ist das Dokument gültig?
     * @return Der ermittelte Viewmode
     */
    static ViewMode determineViewMode(boolean isJ2EEMode, boolean isExternalView, boolean downloadDocument, boolean docuButtonVisible, boolean isDocuValid) {
        // External display wins whenever it is requested and the application is either not in J2EE
        // mode or configured to download documents. Example: external, J2EE, no download falls
        // through to the next checks. Embedded is chosen only when the docu toolbar button is
        // hidden and the document is valid; every other case is modal.
        if (isExternalView && (!isJ2EEMode || downloadDocument)) {
            return ViewMode.EXTERN;
        } else if (!docuButtonVisible && isDocuValid) {
            return ViewMode.EMBEDDED;
        } else {
            return ViewMode.MODAL;
        }
    }

    /**
     * Prüft über ein Projekt-Event, ob das Dokument gültig ist.
     */
    private boolean isDocumentValid(DocuInfo docuInfo) {
        // The result depends on how handlers of the DocumentIdEvent fired through the project set
        // its validity.
        DocumentId id = new DocumentId(docuInfo.getDocLanguage(), docuInfo.getDocNr(), docuInfo.getVersion());
        DocumentIdEvent event = new DocumentIdEvent(id, this);
        getProject().fireEvent(event);
        return event.isValid();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return docuPanel;
    }

    public static boolean openForm(RelatedInfoMainController controller, BaseForm parent) {
        //    Related-InfoFenster mit Belegen anzeigen
        RelatedInfoDocuModel docuModel = new RelatedInfoDocuModel();
        RelatedInfoDocuForm relatedInfoDocuForm = new RelatedInfoDocuForm(controller, parent, docuModel);
        // With exactly one document it opens right away and returns true. With none or several, it
        // hands the form to the controller and returns false.
        if (relatedInfoDocuForm.countDocuNodes() == 1) {
            relatedInfoDocuForm.openIfSingle();
            return true;
        } else {
            controller.setRelatedInfoForm(relatedInfoDocuForm);
            return false;
        }

    }

    public void showWindow() {
        // A new window is created on each call and replaces the field, and the close button gets
        // another listener each time.
        window = new GuiWindow();
        docuPanel.buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.CLOSE, true);
        docuPanel.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CLOSE).addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Closing only hides the window; the panel and the field remain in place.
                window.setVisible(false);
            }
        });
        window.setTitle("!!Gehe zu Dokumentation...");
        window.setLayout(new LayoutBorder());
        getComponent().setConstraints(new BorderConstraints("center"));
        window.addChild(getComponent());
        window.setSize(300, 300);
        window.addEventListener(new BaseEventListener("closingEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                window.setVisible(false);
            }
        });
        window.setVisible(true);
    }

    @Override
    public List<ResponsiveDialogButtonInfo> getButtonInfos() {
        List<ResponsiveDialogButtonInfo> result = new ArrayList<ResponsiveDialogButtonInfo>();

        // In the responsive dialog the inline button is hidden and replaced by the action item
        // below, which mirrors its state.
        gotoButton.setVisible(false);

        ActionItem item = new ActionItem("gotoButtonRelatedInfo", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // Fires the hidden button's action event, so it runs the same openSelectedDocu
                // path as a click or double click.
                gotoButton.fireActionPerformedEvent();
            }

            @Override
            public boolean isVisible() {
                return true;
            }

            @Override
            public boolean isEnabled() {
                // Reflects the button's enabled state, which is updated on tree selection and
                // notified through ActionItemManager.
                return gotoButton.isEnabled();
            }

            @Override
            public String getText() {
                return gotoButton.getText();
            }
        });

        result.add(new ResponsiveDialogButtonInfo(item, ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT));

        return result;
    }

    protected void initPanel(Translator translator) {
        docuPanel = new DocuPanel(translator);
        // 96 is the design resolution; the panel's children are given the same value in DocuPanel.
        docuPanel.setDesignResolution(96);
    }


    /**
     * Inner panel whose fields the outer form accesses directly. The button panel sits in the
     * south; the scroll pane around the tree uses default border constraints.
     */
    private class DocuPanel extends GuiPanel {

        private ScrollPane scrollPane;
        private GuiTree docuTree;
        private GuiButtonPanel buttonPanel;

        private DocuPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());
            {
                scrollPane = new ScrollPane();
                scrollPane.setName("scrollpane");
                scrollPane.setDesignResolution(96);
                scrollPane.applyTranslator(translator);
                scrollPane.setScaleForResolution(true);
                scrollPane.setMinimumWidth(10);
                scrollPane.setMinimumHeight(10);
                {
                    docuTree = new GuiTree();
                    docuTree.setName("docuTree");
                    docuTree.setDesignResolution(96);
                    docuTree.applyTranslator(translator);
                    docuTree.setScaleForResolution(true);
                    docuTree.setMinimumWidth(10);
                    docuTree.setMinimumHeight(10);
                    BorderConstraints constraints = new BorderConstraints();
                    docuTree.setConstraints(constraints);
                }
                scrollPane.addChild(docuTree);
                BorderConstraints constraints = new BorderConstraints();
                scrollPane.setConstraints(constraints);
            }
            addChild(scrollPane);
            {
                buttonPanel = new GuiButtonPanel();
                buttonPanel.setName("buttonpanel");
                buttonPanel.setDesignResolution(96);
                buttonPanel.applyTranslator(translator);
                buttonPanel.setScaleForResolution(true);
                buttonPanel.setMinimumWidth(10);
                buttonPanel.setMinimumHeight(10);
                // A custom dialog style lets createGotoButton add its own button; the close button
                // is only made visible by showWindow.
                buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.CUSTOM);
                BorderConstraints constraints = new BorderConstraints();
                constraints.setPosition("south");
                buttonPanel.setConstraints(constraints);
            }
            addChild(buttonPanel);
        }

    }

}
