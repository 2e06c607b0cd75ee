/*
 * A button that sits on a button panel and carries a ButtonType. The type supplies the caption,
 * the name of the event the panel fires when the button is pressed, and whether the button starts
 * as the default or cancel button. The constructor the panel uses applies these flags and the
 * caption. The two-argument setDefault and setCancel, when called with usingGui true, first have
 * the parent panel strip that flag from its buttons, so the flag moves to this one. Copies keep
 * the type and always take their text from it.
 */
package de.cyvelix.framework.modules.gui.controls.buttonpanel;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

/**
 * Ein Button auf einem GuiButtonPanel
 *
 */
public class GuiButtonOnPanel extends GuiButton {

    /**
     * Each constant pairs a caption key, the name of the event the panel fires, and a default flag
     * and a cancel flag; CUSTOM has an empty caption and an empty event, so the panel fires
     * nothing for it.
     */
    public enum ButtonType {
        OK("!!OK", "buttonOKActionPerformedEvent", true, false),
        CANCEL("!!Abbrechen", "buttonCancelActionPerformedEvent", false, true),
        CLOSE("!!Schließen", "buttonCloseActionPerformedEvent", false, true),
        BACK("!!< Zurück", "buttonBackActionPerformedEvent", false, false),
        NEXT("!!Weiter >", "buttonNextActionPerformedEvent", true, false),
        START("!!Start", "buttonStartActionPerformedEvent", true, false),
        APPLY("!!Übernehmen", "buttonApplyActionPerformedEvent", false, false),
        BACKGROUND("!!Hintergrund", "buttonBackgroundActionPerformedEvent", false, false),
        END("!!Abbruch", "buttonEndActionPerformedEvent", false, true),
        RESET("!!&Zurücksetzen", "buttonResetActionPerformedEvent", false, false),
        CUSTOM("", "", false, false);

        private String caption;
        private String actionEvent;
        private boolean defaultFlag;
        private boolean cancelFlag;

        private ButtonType(String caption, String actionEvent, boolean defaultFlag, boolean cancelFlag) {
            this.caption = caption;
            this.actionEvent = actionEvent;
            this.defaultFlag = defaultFlag;
            this.cancelFlag = cancelFlag;
        }

        public String getCaption() {
            return caption;
        }

        /**
         * Enum constants exist once per class loader, so this changes the caption for every button
         * of that type created afterwards.
         */
        public void setCaption(String caption) {
            this.caption = caption;
        }

        public String getActionEvent() {
            return actionEvent;
        }

        /**
         * Returns the translated caption instead of the constant name, so anything that prints the
         * enum shows that text.
         */
        @Override
        public String toString() {
            return Translator.translate2(caption);
        }

        public boolean isDefault() {
            return defaultFlag;
        }

        public boolean isCancel() {
            return cancelFlag;
        }
    }

    private ButtonType buttonType;
    private GuiButtonPanel parentPanel;

    public GuiButtonOnPanel() {
        type = "buttonOnPanel";
    }

    /**
     * usingGui is false, so other buttons are not touched while this one is built; the panel adds
     * the button to its list only after this returns.
     */
    GuiButtonOnPanel(ButtonType buttonType, GuiButtonPanel parentPanel) {
        this();
        this.buttonType = buttonType;
        this.parentPanel = parentPanel;
        setDefault(buttonType.isDefault(), false);
        setCancel(buttonType.isCancel(), false);
        setText(buttonType.getCaption());
    }

    @DesignerProperty
    public ButtonType getButtonType() {
        return buttonType;
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // State is copied only into another buttonOnPanel; for any other copy even the superclass
        // step is skipped.
        if (copy.isType("buttonOnPanel")) {
            super.onCopyCreated(copy);
            GuiButtonOnPanel copyButton = (GuiButtonOnPanel)copy;
            copyButton.buttonType = buttonType;

            // Text immer aus buttonType setzen!
            copyButton.setText(buttonType.getCaption());
        }
    }

    @Override
    public boolean isType(String type) {
        // Also answers true for "button", so checks for plain buttons match this class too.
        return super.isType(type) || type.equals("button");
    }

    /**
     * Clearing runs only when setting the flag through the GUI with a parent.
     * clearDefaultAndCancel also clears this button, and the super call then sets the flag again,
     * leaving this as the panel's only default button.
     */
    public void setDefault(boolean setDefault, boolean usingGui) {
        if (usingGui && setDefault && parentPanel != null) {
            parentPanel.clearDefaultAndCancel(true, false);
        }
        super.setDefaultButton(setDefault);
    }

    /**
     * Same pattern as setDefault, but for the cancel flag.
     */
    public void setCancel(boolean setCancel, boolean usingGui) {
        if (usingGui && setCancel && parentPanel != null) {
            parentPanel.clearDefaultAndCancel(false, true);
        }
        super.setCancelButton(setCancel);
    }
}
