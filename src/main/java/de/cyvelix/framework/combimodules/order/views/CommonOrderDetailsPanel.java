/*
 * Builds the order details step of the order flow. The root panel shows a scrollable grid in its
 * centre, with action buttons first and then the form's input fields, and the shared navigation
 * panel at its south. Every change (new fields, a new action, an attached basket, a layout pass)
 * rebuilds the whole grid from the two lists and moves the existing controls into the new grid.
 * This panel sets the next button's style, text, padding and listener. updateEnabled asks the
 * basket header to validate the input controls; it returns false until attachProvider has supplied
 * a basket.
 */
package de.cyvelix.framework.combimodules.order.views;

import de.cyvelix.framework.combimodules.order.model.AbstractOrderCartPanel;
import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.combimodules.order.views.Helper.CommonOrderPanelTypes;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ControlProvider;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.InputControl;
import de.cyvelix.framework.modules.gui.controls.LabeledControl;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Bestelldetails: zeigt die Eingabefelder des Bestellkopfes, die das Bestellformular über
 * {@link #setActionItems(List)} liefert, und darüber die Aktionen aus {@link #addActionItem(ActionItem)}.
 * Beim Weiterschalten prüft der Bestellkopf ({@link BasketModel#getHeader()}) die Eingaben.
 */
public class CommonOrderDetailsPanel extends AbstractOrderCartPanel {

    /**
     * Shared navigation panel whose buttons this panel configures; every rebuild adds it back at
     * the south of the root panel.
     */
    private final OrderNavigationPanel contentView;
    private final GuiPanel rootPanel;
    /**
     * Null until attachProvider is called; updateEnabled returns false meanwhile.
     */
    private BasketModel order;
    /**
     * The input fields in the order the form supplied them.
     */
    private final List<ControlProvider> fields = new ArrayList<>();
    /**
     * Only grows: setActionItems does not touch it, and no method removes buttons.
     */
    private final List<ActionButton> actionButtons = new ArrayList<>();

    public CommonOrderDetailsPanel(final Translator translator, final OrderNavigationPanel contentView) {
        this.contentView = contentView;
        this.panelType = CommonOrderPanelTypes.DETAILS;

        rootPanel = new GuiPanel(new LayoutBorder());
        rootPanel.applyTranslator(translator);
        rootPanel.setBackgroundColor(DesignColor.transparent);
        // The next button keeps this style for the whole lifetime of the panel.
        this.contentView.getNextButton().addThemeStyles(ThemeKey.highlightButton);
        // Sets the initial padding of the next button before any layout has run.
        onCartVisibilityChanged();
    }

    /**
     * Liefert das Panel mit den Eingabefeldern und der Navigation
     */
    public GuiPanel getPanel() {
        return rootPanel;
    }

    /**
     * Setzt die anzuzeigenden Eingabefelder; sie ersetzen die bisherigen.
     */
    public void setActionItems(final List<? extends ControlProvider> fields) {
        // The caller's list is not kept, only its elements, so later changes to that list are not
        // shown.
        this.fields.clear();
        this.fields.addAll(fields);
        rebuildLayout();
    }

    /**
     * Fügt eine Aktion hinzu, die als Button über den Eingabefeldern erscheint. Only visible
     * items become buttons.
     */
    public void addActionItem(final ActionItem actionItem) {
        // Visibility is checked only once, when the item is added; an item that becomes visible
        // later gets no button.
        if (actionItem.isVisible()) {
            ActionButton actionButton = new ActionButton(actionItem);
            // Buttons show their text only.
            actionButton.setImagesShown(false);
            actionButtons.add(actionButton);
            rebuildLayout();
        }
    }

    @Override
    public void attachProvider(final BasketModel provider) {
        this.order = provider;
        rebuildLayout();
    }

    @Override
    public BasketModel getProvider() {
        return order;
    }

    @Override
    protected void applyLayout() {
        rebuildLayout();
    }

    @Override
    public void addEventListener(final BaseEventListener<ControlEvent> listener) {
        // Replaces the handler of the next button instead of stacking handlers.
        contentView.getNextButton().removeEventListeners("actionPerformedEvent");
        contentView.getNextButton().addEventListener(listener);
    }

    /**
     * Same replace-not-stack scheme, applied to the back button.
     */
    public void addBackListener(final BaseEventListener<ControlEvent> listener) {
        contentView.getBackButton().removeEventListeners("actionPerformedEvent");
        contentView.getBackButton().addEventListener(listener);
    }

    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        // All five display variants are supported.
        return EnumSet.of(DWDisplayVariant.DESKTOP, DWDisplayVariant.MOBILE_VERTICAL, DWDisplayVariant.MOBILE_HORIZONTAL,
                          DWDisplayVariant.TABLET_VERTICAL, DWDisplayVariant.TABLET_HORIZONTAL);
    }

    /**
     * Der Bestellkopf prüft die Eingaben (z.B. Datumswerte); nur gültige Eingaben lassen das
     * Weiterschalten zu.
     *
     * @param showMessage bei ungültigen Eingaben einen Hinweis anzeigen
     */
    @Override
    public boolean updateEnabled(final boolean showMessage) {
        // With no basket the step cannot be left, and no message is shown.
        if (order == null) {
            return false;
        }
        List<InputControl> inputs = new ArrayList<>();
        // Only fields that are InputControls are validated; for example, three fields of which one
        // is an InputControl give a one-element list.
        for (ControlProvider field : fields) {
            if (field instanceof InputControl) {
                inputs.add((InputControl)field);
            }
        }
        if (!order.getHeader().validateInputs(inputs)) {
            // The message is optional, but the result is false either way.
            if (showMessage) {
                MessageDialogs.showMessage("!!Ungültige Eingabe in den Bestelldetails.");
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onCartVisibilityChanged() {
        // The next button fills its row; on desktop it keeps a border inset to the left.
        contentView.getNextButton().setPaddingLeft(isDesktopLayout() ? AppContext.getInstance().getTripleGridUnit() : 0);
    }

    private void rebuildLayout() {
        // The grid is rebuilt from scratch on each call, but the same button and control objects
        // are reused.
        rootPanel.removeAllChildren();
        GuiPanel fieldsPanel = new GuiPanel(new LayoutGridBag());
        fieldsPanel.setBackgroundColor(DesignColor.transparent);
        int tripleGridUnit = AppContext.getInstance().getTripleGridUnit();
        int row = 0;
        for (ActionButton actionButton : actionButtons) {
            // Buttons take one row each from row 0 in the order they were added; for example, two
            // buttons fill rows 0 and 1, and the fields start at row 2.
            fieldsPanel.addWithGridSpec(actionButton, 0, row, 1, 1, 1.0, 0.0, "e", "n", tripleGridUnit, tripleGridUnit, 0, tripleGridUnit);
            row++;
        }
        // A labelled field takes one grid row for its label and the next for its control.
        for (ControlProvider field : fields) {
            if ((field instanceof LabeledControl) && (((LabeledControl)field).getLabel() != null)) {
                GuiLabel label = ((LabeledControl)field).getLabel();
                // The label is detached from the previous grid before it is placed in the new one.
                label.removeFromParent();
                fieldsPanel.addWithGridSpec(label, 0, row, 1, 1, 1.0, 0.0, "w", "h", tripleGridUnit, tripleGridUnit, 0, tripleGridUnit);
                row++;
            }
            AbstractGuiControl control = field.getInputControl();
            // Like the label, the control is detached from the grid of the previous rebuild first.
            control.removeFromParent();
            // For example, with two buttons, one labelled field and one unlabelled field, rows 0
            // and 1 hold the buttons, row 2 the label, rows 3 and 4 the controls, and the filler
            // goes to row 5.
            fieldsPanel.addWithGridSpec(control, 0, row, 1, 1, 1.0, 0.0, "w", "h", 0, tripleGridUnit, tripleGridUnit, tripleGridUnit);
            row++;
        }
        // A filler below the last row takes the spare height, so the fields stay at the top.
        GuiPanel filler = new GuiPanel();
        filler.setBackgroundColor(DesignColor.transparent);
        fieldsPanel.addWithGridSpec(filler, 0, row, 1, 1, 0.0, 1.0, "c", "b", 0, 0, 0, 0);

        // The grid is placed in a scroll pane, so a long form scrolls while the navigation below
        // it stays in place.
        rootPanel.addCenter(new ScrollPane(fieldsPanel));
        // The next button's text is refreshed on every rebuild from getDisplayText.
        contentView.getNextButton().setText(getDisplayText());
        // It has to be added again, because removeAllChildren also removed the navigation panel.
        rootPanel.addSouth(contentView);
        // The theme is applied again, because the grid and its panels are newly created.
        ThemeManager.getCurrentTheme().applyTheme(rootPanel);
    }
}
