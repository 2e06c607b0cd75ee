/*
 * Modal chapter picker. create builds a fresh DocuFormStateImpl on the caller's connector, roots
 * it at a given chapter and presets the selection path. It then builds the form, which places a
 * chapter tree view inside a titled, bordered panel. showDialog hands the form to a
 * ResponsiveDialog as its content and returns the ModalResult from showModal. That result is OK or
 * CANCEL from the desktop buttons, or OK from a click in the tree. Afterwards callers read the
 * choice through getSelectedChapters or getSelectedChapter, which use the same state object and
 * tree view the dialog showed.
 */
package de.cyvelix.apps.etk.base.docu.chapter.dialog;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.apps.etk.base.docu.chaptertree.ChapterTreeForm;
import de.cyvelix.apps.etk.base.docu.responsive.DocuFormState;
import de.cyvelix.apps.etk.base.docu.responsive.DocuFormStateImpl;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuRootNode;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveActionSource;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemListener;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;

import java.util.ArrayList;
import java.util.List;

public class ChapterSelectionDialog extends BaseForm implements ResponsiveDialogContent {

    /**
     * Docu view built in initialize. The click listeners, createButtons' handlers and
     * getSelectedChapter all work on this one instance.
     */
    private ChapterTreeForm tree;

    protected ChapterDialogPanel panel;


    /**
     * Read by ResponsiveDialog through getTitle. It starts empty and is overwritten with the
     * panel's title label text during construction.
     */
    String title = "";

    /**
     * Assigned only in showDialog. closeWithResult, and with it every button and tree click
     * handler, therefore works only after showDialog has created the dialog.
     */
    private ResponsiveDialog dialog;

    /**
     * initPanel must run before initialize, because initialize adds the tree to panel.treePane and
     * copies panel.titleLabel's title.
     */
    private ChapterSelectionDialog(DocuFormState chapterDocuFormHandler, BaseForm parent, GuiWindow owner) {
        super(chapterDocuFormHandler, parent);
        initPanel(null);
        initialize();
    }

    private void initialize() {
        // The "/UseStructureTree" user setting is passed on to createDocuView and decides which
        // kind of docu view is built on this dialog's model.
        boolean structureTree = getProject().getUserSettings().peekBoolean("/UseStructureTree");
        tree = getViewer().createDocuView(getDialogModel(), this, false, structureTree);

        panel.treePane.addChild2(tree.getComponent());
        detachListeners();
        // The dialog title is taken from the north label so the header and the label show the same
        // text.
        setTitle(panel.titleLabel.getTitle());
        initListeners();
    }

    private void initListeners() {
        // On desktop, only a double-click on a node without children confirms. A double-click on a
        // node with children leaves the dialog open. On other platforms any single click confirms
        // at once, since createButtons adds no buttons there.
        if (AppContext.getInstance().isDesktop()) {
            tree.getComponent().addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    if (!tree.hasChildren()){
                        closeWithResult(ModalResult.OK);
                    }

                }
            });
        } else {
            tree.getComponent().addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    closeWithResult(ModalResult.OK);
                }
            });
        }
    }

    /**
     * Needs showDialog to have run first, because dialog is null until then.
     */
    private void closeWithResult(ModalResult modalResult) {
        dialog.close(modalResult);
    }

    /**
     * On desktop, returns two south buttons: OK (highlighted) closes with OK, Cancel closes with
     * CANCEL. Elsewhere it returns an empty list, so a tree click is the only way to confirm.
     */
    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow guiWindow) {
        List<ResponsiveDialogButtonInfo> buttons = new ArrayList<>();

        if (AppContext.getInstance().isDesktop()) {
            buttons.add(new ResponsiveDialogButtonInfo(new ActionItem("ok", new ActionItemListener() {
                @Override
                public void execute(ActionContext action, ControlEvent event) {
                    closeWithResult(ModalResult.OK);
                }

                @Override
                public String getText() {
                    return Translator.translate("!!OK");
                }
            }), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT));
            buttons.add(new ResponsiveDialogButtonInfo(new ActionItem("cancel", new ActionItemListener() {
                @Override
                public void execute(ActionContext action, ControlEvent event) {
                    closeWithResult(ModalResult.CANCEL);
                }

                @Override
                public String getText() {
                    return "!!Abbrechen";
                }
            }), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.DESTRUCTIVE));
        }

        return buttons;
    }

    /**
     * Keep this order. The handler gets its root chapter and selection path before the constructor
     * builds the tree view on it, and refreshViews runs only once that view exists. The calling
     * form supplies only its connector and owner window; the dialog's parent form is null.
     */
    public static ChapterSelectionDialog create(BaseForm callingForm, ChapterKey rootChapterKey,
                                                List<ChapterKey> path) {
        DocuFormStateImpl handler = new DocuFormStateImpl(callingForm.getConnector());
        DocuRootNode root = new DocuRootNode();
        root.setRootNode(handler.getProject().getDocuLanguage(), rootChapterKey);
        handler.setRootChapter(root);
        // Hilfeauswahl setzen
        handler.setSelectionPath(path);
        ChapterSelectionDialog dialog = new ChapterSelectionDialog(handler, null,
                                                                   callingForm.getComponent().getOwnerWindow());
        handler.refreshViews(null, true);
        return dialog;
    }

    /**
     * The cast holds because the constructor always receives a DocuFormState. getConnector returns
     * this same object.
     */
    public DocuFormState getDialogModel() {
        return (DocuFormState)super.getConnector();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return panel;
    }

    @Override
    public GuiPanel getContentControl() {
        return (GuiPanel)getComponent();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isModal() {
        return true;
    }

    /**
     * Fixed at 600 by 600 pixels on every platform.
     */
    @Override
    public DialogDimension getDimension() {
        return new DialogDimension(new DimensionValue(600, DialogDimension.DimensionUnit.PIXELS),
                                   new DimensionValue(600, DialogDimension.DimensionUnit.PIXELS));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The model's selection path. It starts as the path create preset.
     */
    public List<ChapterKey> getSelectedChapters() {
        return getDialogModel().getSelectionPath();
    }

    /**
     * The title of the tree's current chapter, as text rather than keys.
     */
    public String getSelectedChapter() {
        return tree.getChapterTitle();
    }

    /**
     * Can be called more than once; each call builds a new ResponsiveDialog and replaces the
     * dialog field. In compact mode the title is copied from the label again before showing. The
     * three panels get the modal-content theme styles before the dialog wraps them.
     */
    public ModalResult showDialog() {
        if (AppContext.getInstance().isCompact()) {
            setTitle(panel.titleLabel.getTitle());
        }
        panel.mainPanel.assignThemeStyles(ThemeKey.modalDialogContent);
        panel.titleLabel.assignThemeStyles(ThemeKey.modalDialogContent);
        panel.treePane.assignThemeStyles(ThemeKey.modalDialogContent);
        dialog = new ResponsiveDialog(this);
        dialog.getWindow().setName("Auswahl");
        return dialog.showModal();
    }

    /**
     * The constructor passes a null translator. With design resolution 96 and scaleForResolution,
     * the framework scales the pixel sizes below to the actual display.
     */
    protected void initPanel(Translator translator_) {
        panel = new ChapterDialogPanel(translator_);
        panel.setDesignResolution(96);
    }

    @Override
    public FormConnector getConnector() {
        return getDialogModel();
    }

    /**
     * Border layout: titleLabel at "north", and mainPanel with default constraints. mainPanel
     * frames the scrolling tree pane with an 8 px border, and treePane has a 1 px border of its
     * own.
     */
    private class ChapterDialogPanel extends GuiPanel {

        private GuiTitledPanel titleLabel;
        private GuiPanel mainPanel;
        private ScrollPane treePane;

        private ChapterDialogPanel(Translator translator_) {
            applyTranslator(translator_);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());

            titleLabel = new GuiTitledPanel();
            titleLabel.setName("title");
            titleLabel.setDesignResolution(96);
            titleLabel.applyTranslator(translator_);
            titleLabel.setScaleForResolution(true);
            titleLabel.setMinimumWidth(10);
            titleLabel.setMinimumHeight(50);
            titleLabel.setTitle("!!Wählen Sie das gewünschte Kapitel");
            BorderConstraints titleLabelConstraints = new BorderConstraints();
            titleLabelConstraints.setPosition("north");
            titleLabel.setConstraints(titleLabelConstraints);
            addChild2(titleLabel);

            mainPanel = new GuiPanel();
            mainPanel.setName("panelMain");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator_);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            mainPanel.setBorderWidth(8);
            mainPanel.setBorderColor(new NamedColor("clBtnHighlight"));
            LayoutBorder layoutBorder2 = new LayoutBorder();
            mainPanel.setLayout(layoutBorder2);

            treePane = new ScrollPane();
            treePane.setName("scrollPaneTree");
            treePane.setDesignResolution(96);
            treePane.applyTranslator(translator_);
            treePane.setScaleForResolution(true);
            treePane.setBorderWidth(1);
            treePane.setBorderColor(new NamedColor("clActiveBorder"));
            BorderConstraints scrollPaneTreeConstraints = new BorderConstraints();
            treePane.setConstraints(scrollPaneTreeConstraints);
            mainPanel.addChild2(treePane);
            BorderConstraints panelMainConstraints = new BorderConstraints();
            mainPanel.setConstraints(panelMainConstraints);
            addChild2(mainPanel);
        }

    }
}
