/*
 * Lets the user pick entries from a given list of part-list entries in a modal responsive dialog.
 * The constructor builds a list view from a selection context limited to the passed entries, shows
 * all of its rows, and places it in a panel below a wrapping header text. As a
 * ResponsiveDialogContent the class supplies the buttons, content, title and size.
 * showAndGetSelection opens the dialog and returns the view's selection when it was closed with
 * OK; it must run before the OK button is used, because that callback reads the dialog field it
 * sets.
 */
package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.utils.HTMLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Zum Auswählen von Einträgen einer Stückliste
 */
public class PartListSelectionDialog2 implements ResponsiveDialogContent {


    /**
     * The content panel is built once in the constructor, and getContentControl always returns the
     * same instance.
     */
    private final GuiPanel panel;
    private final AssemblyPartListForm model;
    /**
     * Stays null until showAndGetSelection creates the dialog, so the OK callback depends on that
     * call having happened.
     */
    private ResponsiveDialog dialog;
    private GuiTextArea headerLabel;
    private final String headerText;
    private final String title;

    public PartListSelectionDialog2(BaseForm parentForm, EtkDataAssembly assembly, List<EtkDataPartListEntry> partListEntries, String headerText, String dialogTitle) {
        // The model must exist before createPanel runs, since the panel embeds the model's
        // component.
        model = createModel(parentForm, assembly, partListEntries);
        this.title = dialogTitle;
        this.headerText = headerText;
        // Called before the panel is built, so the embedded list already shows every row of the
        // overridden entries.
        model.showAllRows();
        panel = createPanel();
    }

    private AssemblyPartListForm createModel(BaseForm parentForm, EtkDataAssembly assembly, List<EtkDataPartListEntry> partListEntries) {
        PartListSelectionContext partListSelectionContext = new PartListSelectionContext(parentForm.getConnector());
        partListSelectionContext.setAssembly(assembly);
        // Limits the view to the caller's entries instead of the assembly's own list.
        partListSelectionContext.setEntriesOverride(partListEntries);
        return parentForm.getViewer().createMechanicListView(partListSelectionContext, parentForm);
    }

    /**
     * Liefert Liste von {@link ResponsiveDialogButtonInfo} - die Buttons des Dialoges
     */
    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow mainWindow) {
        List<ResponsiveDialogButtonInfo> list = new ArrayList<>();
        // Pressing OK only sets the modal result; showAndGetSelection reads the selection
        // afterwards.
        ActionItem okActionItem = new ActionItem("okActionIem", new ActionItemCallback() {
            @Override
            public void execute(ActionContext ctx, ControlEvent controlEvent) {
                dialog.setModalResult(ModalResult.OK);
            }

            @Override
            public String getText() {
                return Translator.translate("!!Ok");
            }

            @Override
            public boolean isEnabled() {
                // A null selection counts as nothing selected, so OK stays disabled until at least
                // one entry is picked.
                if (model.getSelectedEntries() != null) {
                    return model.getSelectedEntries().size() > 0;
                }
                return false;
            }
        });
        list.add(new ResponsiveDialogButtonInfo(okActionItem, ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT));
        return list;
    }

    /**
     * Liefert ein {@link GuiPanel}, das zusammen mit den entsprechenden Buttons den Dialog beschreibt
     */
    @Override
    public GuiPanel getContentControl() {
        return panel;
    }

    private GuiPanel createPanel() {
        GuiPanel panel = new GuiPanel(new LayoutBorder());
        createHeaderLabel();
        panel.addNorth(headerLabel);
        panel.addCenter(model.getComponent());
        // The list is shown without its toolbar and is indented by the app spacing to line up with
        // the padded header text.
        model.setToolbarVisible(false);
        model.getComponent().setPaddingLeft(AppContext.getInstance().getSpacing());
        model.detachListeners();
        // Höhe des Kopftextes an die neue Breite anpassen
        panel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The header gets the new panel width minus the spacing; for example a newWidth of
                // 600 with a spacing of 8 gives 592.
                int width = event.getIntParameter("newWidth") - AppContext.getInstance().getSpacing();
                headerLabel.setMinimumWidth(width);
                headerLabel.setMaximumWidth(width);
                // Twice the left padding stands for both sides, which holds because
                // createHeaderLabel sets left and right padding to the same spacing. Fixing
                // minimum and maximum to the same value pins the header to exactly the wrapped
                // text height.
                int height = HTMLUtils.getWrappedTextHeight(headerLabel.getText(), width, headerLabel.getFont(), 2 * headerLabel.getPaddingLeft());
                headerLabel.setMinimumHeight(height);
                headerLabel.setMaximumHeight(height);
            }
        });
        return panel;
    }

    /**
     * Assigns the field rather than returning a control, because createPanel and the resize
     * listener both read headerLabel.
     */
    private void createHeaderLabel() {
        headerLabel = new GuiTextArea();
        headerLabel.setBorderWidth(0);
        // The header and the title are passed as translation keys and translated when used.
        headerLabel.setText(Translator.translate(headerText));
        headerLabel.setLineWrap(true);
        headerLabel.setEditable(false);
        headerLabel.setPaddingLeft(AppContext.getInstance().getSpacing());
        headerLabel.setPaddingRight(AppContext.getInstance().getSpacing());
    }

    /**
     * Liefert den Titel des Dialoges
     */
    @Override
    public String getTitle() {
        return Translator.translate(title);
    }

    /**
     * Liefert die Größe des Dialoges
     */
    @Override
    public DialogDimension getDimension() {
        return new DialogDimension(new DimensionValue(600, DialogDimension.DimensionUnit.PIXELS), new DimensionValue(800, DialogDimension.DimensionUnit.PIXELS));
    }

    /**
     * Liefert die ausgewählten {@link EtkDataPartListEntry}s oder {@code null}, wenn der Dialog nicht mit Ok geschlossen wurde.
     */
    public List<EtkDataPartListEntry> showAndGetSelection() {
        dialog = new ResponsiveDialog(this);
        dialog.showModal();

        // Any result other than OK, such as closing the window, leads to null.
        ModalResult modalResult = dialog.getDialogWindow().getModalResult();
        if (modalResult == ModalResult.OK) {
            // Returns the list the model holds, without copying it.
            return model.getSelectedEntries();
        }
        return null;
    }

}
