package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;

/**
 * Kommando für ein {@link ActionItem}, dessen Aktion in {@link #execute(ActionContext, ControlEvent)} steht; der
 * {@link ActionContext} ist das auslösende Item bzw. die auslösende Komponente.
 * <p>
 * Ohne Text im Konstruktor liefert {@link #getText()} einen leeren Text; die Zustände (aktiv, ausgewählt, Standardaktion)
 * lassen sich über die gleichnamigen Methoden überschreiben.
 */
public abstract class ActionItemCallback extends TextActionCommand {

    public ActionItemCallback() {
        // All shorter constructors pass through the two-argument one and leave missing text or
        // images null.
        this(null, null);
    }

    public ActionItemCallback(ImageSet images) {
        this(null, images);
    }

    public ActionItemCallback(String text) {
        this(text, null);
    }

    public ActionItemCallback(String text, ImageSet images) {
        super(text, images);
    }

    /**
     * Konstruktor für ein Kommando, das über {@code async} asynchron ausgeführt werden kann.
     */
    public ActionItemCallback(ImageSet images, boolean async) {
        // The text is always null here, which is why the wrapper built in of() overrides getText.
        super(null, images, async);
    }

    /**
     * Führt die Aktion für das übergebene Item aus; das Item ist zugleich der {@link ActionContext}.
     */
    @Override
    public void execute(ResponsiveItem actionItem, ControlEvent event) {
        // The cast requires the item to also be an ActionContext. Any other ResponsiveItem throws
        // ClassCastException, while null passes through as a null context.
        execute((ActionContext)actionItem, event);
    }

    /**
     * Die Aktion des Kommandos; der Kontext ist das auslösende Item bzw. die auslösende Komponente (oder null).
     */
    public abstract void execute(ActionContext context, ControlEvent event);

    @Override
    public String getText() {
        // Only a null text is replaced by an empty string. Any other text is left to the
        // superclass.
        if (text == null) {
            return "";
        }
        return super.getText();
    }

    /**
     * Setzt den (noch nicht übersetzten) Text des Kommandos.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Ausgewählt ist das Kommando, wenn es angehakt oder aktiv ist.
     */
    @Override
    public boolean isSelected() {
        // Overriding either isChecked or isActive is enough for the command to count as selected.
        return isChecked() || isActive();
    }

    /**
     * Ein Eintrag, z.B. in einem Menü, ist auswählbar, wenn das Kommando einen Schaltzustand hat ({@link #isToggle()}).
     */
    public boolean isSelectable() {
        // Overriding isToggle also changes isSelectable.
        return isToggle();
    }

    public boolean isChecked() {
        return false;
    }

    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        // Subclasses override isDisabled rather than isEnabled to switch the command off.
        return !isDisabled();
    }

    public boolean isDisabled() {
        return false;
    }

    /**
     * Liefert true, wenn das Kommando für seinen Button die dunkle Fassung seines Bildes meldet; ohne Überschreiben nicht.
     */
    public boolean hasImage() {
        return false;
    }

    /**
     * Die primäre Aktion (z.B. der hervorgehobene Button eines Dialogs); das ist sie auch, wenn sie als Standardaktion
     * gekennzeichnet ist.
     */
    public boolean isPrimaryAction() {
        // Either flag makes the action primary. Both default to false.
        return isDefaultAction() || isDefault();
    }

    public boolean isDefaultAction() {
        return false;
    }

    public boolean isDefault() {
        return false;
    }

    public boolean isExpanded() {
        return false;
    }

    public boolean isCompact() {
        return false;
    }

    /**
     * Liefert das Kommando als {@link ActionItemCallback}; ein anderes {@link ActionItemCommand} wird dazu in einen
     * Callback gehüllt, der alles an das Kommando weitergibt. Für null wird null geliefert.
     */
    public static ActionItemCallback of(final ActionItemCommand command) {
        // An existing callback is returned unchanged, so it is never wrapped twice. Null passes
        // through the cast as null.
        if ((command == null) || (command instanceof ActionItemCallback)) {
            return (ActionItemCallback)command;
        }
        // Images and the async flag are copied when the wrapper is built. Later calls read text,
        // images and states from the command itself.
        return new ActionItemCallback(command.getImages(), command.isAsync()) {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // The command receives the context only when it is a ResponsiveItem. Otherwise it
                // gets null.
                command.execute((context instanceof ResponsiveItem) ? (ResponsiveItem)context : null, event);
            }

            @Override
            public String getText() {
                return command.getText();
            }

            @Override
            public ImageSet getImages() {
                return command.getImages();
            }

            @Override
            public void setImages(ImageSet images) {
                // Setting images writes through to the wrapped command, so getImages keeps
                // returning the command's images.
                command.setImages(images);
            }

            @Override
            public boolean isSelected() {
                return command.isSelected();
            }

            @Override
            public boolean isEnabled() {
                return command.isEnabled();
            }

            @Override
            public boolean isVisible() {
                return command.isVisible();
            }

            @Override
            public boolean isToggle() {
                return command.isToggle();
            }

            @Override
            public String getTooltip() {
                return command.getTooltip();
            }
        };
    }
}
