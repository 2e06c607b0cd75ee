/*
 * Combines a text field and a square reveal button in a grid-bag panel so the input can be
 * switched between masked and plain text. Clicking the button runs toggleInputType, which flips
 * the inputType field, pushes it into the text field, tells the optional listener, broadcasts a
 * state change and then reapplies the error colouring. The field named revealed holds the error
 * flag that setErrorState writes, and enabled only drives the button callback's isEnabled. The
 * constructor must create the text field before the button, because the button's size is taken
 * from the field's layout height.
 */
package de.cyvelix.framework.modules.gui.responsive.components.password;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.viewer.TextViewerItem;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerToggle;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemStates;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;

import java.util.EnumSet;
import java.util.function.Consumer;

public class PasswordField extends GuiPanel implements ViewerToggle, TextViewerItem<AbstractGuiControl> {
    /**
     * Starts false, so the reveal button reports itself disabled until setEnabledState2(true) is
     * called; the text field itself is never touched by this flag.
     */
    private boolean enabled = false; //init is disabled
    /**
     * Holds the error flag: setErrorState writes it, and both recolouring paths read it.
     */
    private boolean revealed = false;
    private GuiTextField textField;
    private ActionButton revealButton;
    /**
     * The mode last chosen by toggleInputType; the button's isSelected is true while it is TEXT.
     */
    private GuiTextField.InputType inputType = GuiTextField.InputType.PASSWORD;
    private Consumer<GuiTextField.InputType> inputTypeListener;


    public PasswordField() {
        super(new LayoutGridBag());
        textField = createTextField();
        revealButton = createRevealAction();
        // Runs before layout with enabled still false, so the button starts disabled and the
        // no-error colouring is applied once.
        setEnabledState2(enabled);
        layoutComponents();
        // Flips whatever input type the fresh text field reports and pushes the result back, so
        // inputType and the field agree from construction on.
        toggleInputType();
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        // The inner field gets the panel's name with the prefix "internal", so the two controls
        // carry different but related names.
        textField.setName("internal" + name);
    }

    private ActionButton createRevealAction() {
        ImageSet img = new ImageSet(DesignImage.passwordFieldTextVisible, DesignImage.passwordFieldTextVisibleSelected, null, DesignImage.passwordFieldTextVisibleDisabled);
        // The callback has no text and reads the panel's live state: execute flips the input type,
        // isSelected is true while plain text is shown, and isEnabled follows the enabled field.
        ActionButton button = new ActionButton(new ActionItem("", new ActionItemCallback(img) {

            @Override
            public void execute(ActionContext actionTarget, ControlEvent event) {
                toggleInputType();
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public boolean isSelected() {
                return inputType.equals(GuiTextField.InputType.TEXT);
            }

            @Override
            public boolean isEnabled() {
                return enabled;
            }
        }));
        // Swaps the standard button styles for the edit-control and password-button theme styles
        // before the theme is applied, so the button matches the field beside it.
        button.removeThemeStyles(ThemeKey.standardButton);
        button.addThemeStyles(ThemeKey.textEditControl);
        button.addThemeStyles(ThemeKey.pwFieldButton);
        button.setShadow(Styles.Shadow.NONE);
        ThemeManager.getInstance().applyTheme(button);
        button.setMinimumWidth(-1); //Aufgrund der Theme-Styles muss die Breite wieder null gesetzt werden
        // Width and height are both capped at the field's layout height, so the button is at most
        // a square as tall as the field; this is why textField must exist first.
        button.setMaximumWidth(textField.getLayoutHeight());
        button.setMaximumHeight(textField.getLayoutHeight());
        button.setBackgroundColor(DesignColor.transparent);
        return button;
    }

    private GuiTextField createTextField() {
        GuiTextField textField = new GuiTextField();
        textField.addThemeStyles(ThemeKey.pwFieldTextfield);
        ThemeManager.getInstance().applyTheme(textField);
        return textField;
    }

    private void layoutComponents() {
        textField.setMinimumWidth(200);
        // The field sits in column 0 with horizontal weight 1.0 and takes all extra width; the
        // button in column 1 has weight 0 and keeps its capped size.
        addWithGridSpec(textField, 0, 0, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 0);
        addWithGridSpec(revealButton, 1, 0, 1, 1, 0.0, 0.0, "w", "h", 0, 0, 0, 0);
    }

    @Override
    public void setText(String newValue) {
        textField.setText(newValue);
    }

    @Override
    public AbstractGuiControl getComponent() {
        // Returns the inner field rather than this panel, so callers that need the editing control
        // get the text field.
        return textField.asTextField();
    }

    @Override
    public void resetState() {
        textField.resetState();
    }

    @Override
    public String getText() {
        return textField.getText();
    }

    private void toggleInputType() {
        // Decides by the text field's current type rather than the inputType field; any type other
        // than PASSWORD switches to PASSWORD.
        if (textField.getInputType() == GuiTextField.InputType.PASSWORD) {
            showAsText();
        } else {
            showAsPassword();
        }
        applyInputType();
    }

    private void applyInputType() {
        textField.setInputType(inputType);
        // The listener is optional; with none set, only the field and the state broadcast see the
        // change.
        if (inputTypeListener != null) {
            inputTypeListener.accept(inputType);
        }
        // The broadcast follows the type change, so anything reacting to it sees the new
        // inputType.
        ActionItemStates.notifyStates(EnumSet.of(StateChange.STATE_CHANGED));
        // Reapplies the current error colouring; the toggle itself never changes the error flag.
        setErrorState(revealed);
    }

    private void showAsPassword() {
        this.inputType = GuiTextField.InputType.PASSWORD;
    }

    private void showAsText() {
        this.inputType = GuiTextField.InputType.TEXT;

    }

    @Override
    public void addEventListener(BaseEventListener listener) {
        textField.addEventListener(listener);
    }

    @Override
    public void removeEventListener(BaseEventListener listener) {
        textField.removeEventListener(listener);
    }

    /**
     * The parameter becomes the error flag. On touch devices only the field background is
     * changed; elsewhere border colours or the theme are applied.
     */
    @Override
    public void setErrorState(boolean error) {
        this.revealed = error;
        // When no BrowserInfo is current, the non-touch path is taken. On touch devices, for
        // example, error true sets the field background to errorBackground and leaves the borders
        // alone.
        boolean useRevealIcon = (BrowserInfo.getCurrent() != null) && BrowserInfo.getCurrent().isTouchSupported();
        if (useRevealIcon) {
            updateRevealIcon();
        } else {
            // Non-touch: an error paints the field and button borders in the error colour;
            // clearing it reapplies the theme to the whole panel and sets no borders directly.
            applyButtonTheme();
        }
    }

    private void updateRevealIcon() {
        if (revealed) {
            textField.setBackgroundColor(DesignColor.errorBackground);
        } else {
            textField.setBackgroundColor(DesignColor.textFieldEnabledBackground);
        }
    }

    private void applyButtonTheme() {
        if (revealed) {
            textField.setBorderColor2(DesignColor.editControlError);
            revealButton.setBorderColor2(DesignColor.editControlError);
        } else {
            ThemeManager.getInstance().applyTheme(this);
        }
    }

    public void setEnabledState2(boolean enabled) {
        this.enabled = enabled;
        // Sends a state change so the button's enabled state can follow, then repaints the
        // unchanged error flag.
        ActionItemStates.notifyStates(EnumSet.of(StateChange.STATE_CHANGED));
        setErrorState(revealed);
    }

    public void setInputTypeListener(Consumer<GuiTextField.InputType> inputTypeListener) {
        this.inputTypeListener = inputTypeListener;
    }

    public void setButtonWidthFull(boolean widthFull) {
        // Only the reveal button's tab index changes: true gives -1 and false gives -2; no width
        // is set here.
        revealButton.setTabIndex(widthFull ? -1 : -2);
    }

    public void setEditable(boolean editable) {
        // Reapplies the theme to the whole panel after the change, the same call that clears the
        // error colouring on non-touch devices.
        textField.setEditable2(editable);
        ThemeManager.getInstance().applyTheme(this);
    }
}
