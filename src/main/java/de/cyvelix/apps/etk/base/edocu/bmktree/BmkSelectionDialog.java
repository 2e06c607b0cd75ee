/*
 * Shows the BMK tree in a 600 by 600 modal window and returns what the user picked. The
 * constructor builds the content panel, puts a SchematicBmkTreeForm into its scroll pane and then
 * wraps the panel in a responsive dialog or a plain desktop window, in that order because each
 * step uses controls made by the one before. showSelection preselects the given keys, opens the
 * window modally and, when the modal result is OK, packs the selected key and its root-first key
 * path into a SelectionResult. OK comes from the OK button or from a click on a node with type and
 * id; close hides the window and cancels any tree load still running.
 */
package de.cyvelix.apps.etk.base.edocu.bmktree;

import de.cyvelix.apps.etk.base.edocu.mainview.forms.EDocuNode;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.ItemKey;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.SchematicState;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.SchematicStateImpl;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.SheetHotspot;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogContentProvider;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

import java.util.List;

/**
 * Darstellung auswählbarer BMK Baum
 */
public class BmkSelectionDialog extends BaseForm {

    /**
     * Ergebnis der Selektion im BMK Baum
     */
    public class SelectionResult implements EDocuNode {

        /**
         * Root-first key path of the selection, filled by createResult from the tree form's
         * getSelectionKeys.
         */
        private List<ItemKey> keys;
        /**
         * Key of the selected node, or null when no node was selected; createResult sets it
         * together with keys.
         */
        private ItemKey selectedKey;

        /**
         * A selection result only points at an item: it has no link hotspot and is never a group,
         * whatever was clicked.
         */
        @Override
        public boolean hasLinkId() {
            return false;
        }

        @Override
        public boolean hasItemId() {
            // True only when a key was picked and that key reports itself valid; a selection with
            // an invalid key counts as having no item.
            return (selectedKey != null) && selectedKey.isValid();
        }

        @Override
        public boolean isGroup() {
            return false;
        }

        @Override
        public SheetHotspot getLinkId() {
            return null;
        }

        @Override
        public ItemKey getItemId() {
            return selectedKey;
        }
    }


    /**
     * Window that getResult shows; it is the ResponsiveDialog's window or a plain GuiWindow,
     * depending on the branch taken in createDialog.
     */
    private GuiWindow dialogWindow;
    private SchematicBmkTreeForm treeForm;


    /**
     * The three create steps must run in this order: createTreeForm adds to contentPanel's scroll
     * pane, and createDialog places contentPanel in the window and reads its title.
     */
    public BmkSelectionDialog(BaseForm parent) {
        super(parent.getConnector(), parent);
        createContentPanel((Translator)null);
        createTreeForm();
        createDialog();
        // A mouse click on the tree confirms at once when the selected node has both type and id,
        // so a single click acts like OK; clicks that leave no such node selected are ignored.
        treeForm.getComponent().addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent e) {
                if (treeForm.isSelectionValid()) {
                    onOk(e);
                }
            }
        });
    }

    private void createDialog() {
        // Both branches size the window from this 600 by 600 pixel value.
        GuiSize size = new GuiSize(600, 600);
        // Outside the desktop layout the content goes into a ResponsiveDialog; otherwise a plain
        // window with a border layout holds it.
        if (AppContext.getInstance().isNotDesktopLayout()) {
            ResponsiveDialog dialog = new ResponsiveDialog(new DialogContentProvider() {
                @Override
                public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow window) {
                    // The dialog gets no buttons here, and the content's button panel is removed
                    // below, so in this layout a click on a valid tree node is the only path in
                    // this class that sets the OK result.
                    return null;
                }

                @Override
                public GuiPanel getContentControl() {
                    return contentPanel;
                }

                @Override
                public String getTitle() {
                    // The dialog title is the text shown in the panel's title label.
                    return contentPanel.titleLabel.getTitle();
                }

                @Override
                public boolean isModal() {
                    return true;
                }

                @Override
                public DialogDimension getDimension() {
                    return new DialogDimension(new DimensionValue(size.getWidth(), DialogDimension.DimensionUnit.PIXELS),
                                               new DimensionValue(size.getHeight(), DialogDimension.DimensionUnit.PIXELS));
                }
            });
            // initWindow has to run before getWindow below hands out the window.
            dialog.initWindow();

            // Theme-Stile für den modalen Dialoginhalt setzen
            contentPanel.treeScroll.assignThemeStyles(ThemeKey.modalDialogContent);
            contentPanel.titleLabel.assignThemeStyles(ThemeKey.modalDialogContent);
            getComponent().assignThemeStyles(ThemeKey.modalDialogContent);

            // Button-Panel entfernen
            contentPanel.buttonPanel.removeFromParent();
            // The theme is applied after the styles are assigned and the button panel is gone, so
            // it acts on the final content.
            ThemeManager.getInstance().applyTheme(contentPanel);
            dialogWindow = dialog.getWindow();

        } else {
            dialogWindow = new GuiWindow();
            dialogWindow.setLayout(new LayoutBorder());
            dialogWindow.setHeight(size.getHeight());
            dialogWindow.setWidth(size.getWidth());
            contentPanel.setConstraints(new BorderConstraints());
            dialogWindow.addChild(contentPanel);
        }

        // Name and title are set after either branch, so both kinds of window carry them.
        dialogWindow.setName("Auswahl");
        dialogWindow.setTitle("!!Auswahl");
        // Closing the window from its frame runs the same close path as OK and Cancel, which also
        // cancels a running tree load; this listener sets no modal result itself.
        dialogWindow.addEventListener(new BaseEventListener("closedEvent") {
            @Override
            public void handleEvent(ControlEvent e) {
                close();
            }
        });
    }

    /**
     * Blocks on the modal window through getResult and returns null for any result other than OK.
     */
    public SelectionResult showSelection(List<ItemKey> initialSelection) {
        // The parent's connector must be a SchematicState; otherwise this cast throws.
        SchematicState mainView = (SchematicState)parent.getConnector();
        // A separate state is seeded with the main view's position, root position and selection
        // path and refreshed before the window is shown.
        SchematicStateImpl selectionState = new SchematicStateImpl(parent.getConnector());
        selectionState.setPosition(mainView.getPosition());
        selectionState.setRootPosition(mainView.getRootPosition());
        List selectionPath = mainView.getSelectionPath();
        // An empty path is seeded with the root position, so the new state does not start from an
        // empty path; a null path is passed on as null.
        if ((selectionPath != null) && selectionPath.isEmpty()) {
            selectionPath.add(EDocuPositionId.rootNode());
        }
        selectionState.setSelectionPath(selectionPath);
        // Preselection happens before the window opens; the tree form defers it until its
        // background load has finished.
        setSelectionKeys(initialSelection);
        selectionState.refreshViews(null, true);

        // getResult opens the window, so createResult reads the tree selection as it stands after
        // the window has been closed.
        if (getResult() == ModalResult.OK) {
            return createResult();
        }
        return null;
    }

    private SelectionResult createResult() {
        SelectionResult result = new SelectionResult();
        result.selectedKey = getSelectedKey();
        result.keys = getSelectionKeys();
        return result;
    }

    private LabelTreeItem getSelectedNode() {
        return treeForm.getSelectedNode();
    }

    /**
     * Null when no node is selected; otherwise the node's ItemKey from getMainForm.
     */
    private ItemKey getSelectedKey() {
        LabelTreeItem node = getSelectedNode();
        if (node != null) {
            return node.getMainForm();
        }
        return null;
    }

    /**
     * Expects a root-first key path; the tree expands along it and stops at the first key it
     * cannot find.
     */
    public void setSelectionKeys(List<ItemKey> selectionKeys) {
        treeForm.selectKeys(selectionKeys);
    }

    private List<ItemKey> getSelectionKeys() {
        return treeForm.getSelectionKeys();
    }


    private void createTreeForm() {
        treeForm = new SchematicBmkTreeForm((SchematicState)getConnector(), this);
        contentPanel.treeScroll.addChild(treeForm.getComponent());
    }

    /**
     * The dialog's component is the content panel, which is also what the window shows.
     */
    @Override
    public AbstractGuiControl getComponent() {
        return contentPanel;
    }

    /**
     * Each call opens the window modally again via showModal, so this is not a plain getter.
     */
    public de.cyvelix.framework.modules.gui.dialogs.ModalResult getResult() {
        return dialogWindow.showModal();
    }

    /**
     * The load is cancelled after hiding, so a tree still loading stops building nodes;
     * super.close runs last.
     */
    @Override
    public void close() {
        dialogWindow.setVisible(false);
        treeForm.cancelLoad();
        super.close();
    }

    /**
     * The modal result is set before close, so showModal reports OK once the window goes away;
     * onCancel below does the same with CANCEL.
     */
    private void onOk(ControlEvent event) {
        dialogWindow.setModalResult(de.cyvelix.framework.modules.gui.dialogs.ModalResult.OK);
        close();
    }

    private void onCancel(ControlEvent event) {
        dialogWindow.setModalResult(de.cyvelix.framework.modules.gui.dialogs.ModalResult.CANCEL);
        close();
    }


    /**
     * Created by createContentPanel as the constructor's first step; getComponent returns it.
     */
    protected SelectionPanel contentPanel;

    /**
     * The constructor passes a null translator; the panel is designed at 96 dpi and scales for the
     * actual resolution.
     */
    protected void createContentPanel(Translator translator) {
        contentPanel = new SelectionPanel(translator);
        contentPanel.setDesignResolution(96);
    }

    /**
     * Border layout with the title at north, the button panel at south and, with no position set,
     * a padded panel holding the scroll pane that the tree form is added to.
     */
    private class SelectionPanel extends GuiPanel {

        private GuiTitledPanel titleLabel;
        private GuiPanel mainPanel;
        private ScrollPane treeScroll;
        private GuiButtonPanel buttonPanel;

        private SelectionPanel(Translator translator) {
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
            titleLabel.setTitle("!!Wählen Sie das gewünschte Betriebsmittel");

            BorderConstraints c_title = new BorderConstraints();
            c_title.setPosition("north");
            titleLabel.setConstraints(c_title);
            addChild(titleLabel);
            mainPanel = new GuiPanel();
            mainPanel.setName("panelMain");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            mainPanel.setBorderWidth(8);
            mainPanel.setBorderColor(new NamedColor("clBtnHighlight"));
            LayoutBorder mainPanel_Layout = new LayoutBorder();
            mainPanel.setLayout(mainPanel_Layout);
            treeScroll = new ScrollPane();
            treeScroll.setName("scrollPaneTree");
            treeScroll.setDesignResolution(96);
            treeScroll.applyTranslator(translator);
            treeScroll.setScaleForResolution(true);
            treeScroll.setBorderWidth(1);
            treeScroll.setBorderColor(new NamedColor("clActiveBorder"));

            BorderConstraints treeScroll_Constraints = new BorderConstraints();
            treeScroll.setConstraints(treeScroll_Constraints);
            mainPanel.addChild(treeScroll);

            BorderConstraints mainPanel_Constraints = new BorderConstraints();
            mainPanel.setConstraints(mainPanel_Constraints);
            addChild(mainPanel);
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            // OK and Cancel from the button panel route to onOk and onCancel, which set the modal
            // result and close the window.
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent e) {
                    onOk(e);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent e) {
                    onCancel(e);
                }
            });
            BorderConstraints buttonPanel_Constraints = new BorderConstraints();
            buttonPanel_Constraints.setPosition("south");
            buttonPanel.setConstraints(buttonPanel_Constraints);
            addChild(buttonPanel);
        }
    }
}
