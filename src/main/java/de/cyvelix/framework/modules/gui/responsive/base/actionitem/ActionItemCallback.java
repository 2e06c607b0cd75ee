package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.base.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ActionOwner;
import de.cyvelix.framework.modules.gui.responsive.base.ActionSource;
import de.cyvelix.framework.modules.gui.responsive.base.ActionTarget;
import de.cyvelix.framework.modules.gui.responsive.base.CustomEventSender;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.RComponent;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveActionSource;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveContext;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveControl;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveElement;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveWindow;

/**
 * Kommando für ein {@link ActionItem}, dessen Aktion in einer der Formen {@code execute}, {@code onAction},
 * {@code actionPerformed}, {@code perform}, {@code handle}, {@code run}, {@code doAction} oder {@code performAction}
 * überschrieben wird. Wird eine dieser Formen aufgerufen, ohne überschrieben zu sein, so werden alle Formen mit demselben
 * {@link ActionContext} ausgeführt (siehe {@link #fire}); so erreicht jeder Aufruf die Form, die der Handler überschreibt.
 * <p>
 * Ohne Text im Konstruktor liefert {@link #getText()} einen leeren Text; die Zustände (aktiv, ausgewählt, Standardaktion)
 * lassen sich über die gleichnamigen Methoden überschreiben.
 */
public abstract class ActionItemCallback extends TextActionCommand {

    /**
     * Gesetzt, solange {@link #fire} die Formen der Aktion aufruft; nicht überschriebene Formen kehren dann sofort zurück.
     */
    private boolean dispatching;

    public ActionItemCallback() {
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
        super(null, images, async);
    }

    /**
     * Führt die Aktion für das übergebene Item aus; das Item ist zugleich der {@link ActionContext}.
     */
    @Override
    public void execute(ResponsiveItem actionItem, ControlEvent event) {
        fire(actionItem, event);
    }

    /**
     * Führt nacheinander alle Formen der Aktion mit dem übergebenen Kontext aus. Formen, die der Handler nicht
     * überschreibt, kehren dabei sofort zurück, so dass nur die überschriebenen Formen wirken. Formen mit einem
     * Komponenten-Typ bekommen den Kontext nur, wenn er diese Komponente ist, sonst null.
     */
    protected final void fire(ActionContext context, ControlEvent event) {
        if (dispatching) {
            return;
        }
        dispatching = true;
        try {
            execute((context instanceof ResponsiveItem) ? (ResponsiveItem)context : null, event);
            execute(context, event);
            execute((ResponsiveContext)context, event);
            execute((ActionOwner)context, event);
            execute((CustomEventSender)context, event);
            actionPerformed(context, event);
            actionPerformed((ResponsiveControl)context, event);
            actionPerformed((ResponsiveContext)context, event);
            actionPerformed((ActionSource)context, event);
            actionPerformed((ResponsiveActionSource)context, event);
            perform(context, event);
            onAction(context, event);
            onAction((ActionTarget)context, event);
            onAction((ResponsiveControl)context, event);
            onAction((ResponsiveElement)context, event);
            onAction((ResponsiveContext)context, event);
            onAction((ActionSource)context, event);
            onAction((ResponsiveWindow)context, event);
            onAction((RComponent)context, event);
            onAction((ActionButton)context, event);
            handle(context, event);
            run((ActionTarget)context, event);
            doAction((ResponsiveContext)context, event);
            fireForComponent((context instanceof ResponsiveComponent) ? (ResponsiveComponent)context : null, event);
        } finally {
            dispatching = false;
        }
    }

    /**
     * Führt die Formen der Aktion aus, die eine {@link ResponsiveComponent} erwarten. Unterklassen mit weiteren solchen
     * Formen rufen diese zusätzlich auf.
     */
    protected void fireForComponent(ResponsiveComponent component, ControlEvent event) {
        onAction(component, event);
        performAction(component, event);
        doAction(component, event);
    }

    /**
     * Der Kontext hinter einem Parameter einer Form der Aktion, null wenn er kein {@link ActionContext} ist.
     */
    protected static ActionContext toContext(Object source) {
        return (source instanceof ActionContext) ? (ActionContext)source : null;
    }

    public void execute(ActionContext context, ControlEvent event) {
        fire(context, event);
    }

    public void execute(ResponsiveContext context, ControlEvent event) {
        fire(toContext(context), event);
    }

    public void execute(ActionOwner owner, ControlEvent event) {
        fire(toContext(owner), event);
    }

    public void execute(CustomEventSender sender, ControlEvent event) {
        fire(toContext(sender), event);
    }

    public void actionPerformed(ActionContext context, ControlEvent event) {
        fire(context, event);
    }

    public void actionPerformed(ResponsiveControl control, ControlEvent event) {
        fire(toContext(control), event);
    }

    public void actionPerformed(ResponsiveContext context, ControlEvent event) {
        fire(toContext(context), event);
    }

    public void actionPerformed(ActionSource source, ControlEvent event) {
        fire(toContext(source), event);
    }

    public void actionPerformed(ResponsiveActionSource source, ControlEvent event) {
        fire(toContext(source), event);
    }

    public void perform(ActionContext context, ControlEvent event) {
        fire(context, event);
    }

    public void onAction(ActionContext context, ControlEvent event) {
        fire(context, event);
    }

    public void onAction(ActionTarget target, ControlEvent event) {
        fire(toContext(target), event);
    }

    public void onAction(ResponsiveControl control, ControlEvent event) {
        fire(toContext(control), event);
    }

    public void onAction(ResponsiveElement element, ControlEvent event) {
        fire(toContext(element), event);
    }

    public void onAction(ResponsiveContext context, ControlEvent event) {
        fire(toContext(context), event);
    }

    public void onAction(ActionSource source, ControlEvent event) {
        fire(toContext(source), event);
    }

    public void onAction(ResponsiveWindow window, ControlEvent event) {
        fire(toContext(window), event);
    }

    public void onAction(RComponent component, ControlEvent event) {
        fire(toContext(component), event);
    }

    public void onAction(ResponsiveComponent component, ControlEvent event) {
        fire(toContext(component), event);
    }

    public void onAction(ActionButton button, ControlEvent event) {
        fire(toContext(button), event);
    }

    public void handle(ActionContext context, ControlEvent event) {
        fire(context, event);
    }

    public void run(ActionTarget target, ControlEvent event) {
        fire(toContext(target), event);
    }

    public void doAction(ResponsiveContext context, ControlEvent event) {
        fire(toContext(context), event);
    }

    public void doAction(ResponsiveComponent component, ControlEvent event) {
        fire(toContext(component), event);
    }

    public void performAction(ResponsiveComponent component, ControlEvent event) {
        fire(toContext(component), event);
    }

    @Override
    public String getText() {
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
        return isChecked() || isActive();
    }

    /**
     * Ein Eintrag, z.B. in einem Menü, ist auswählbar, wenn das Kommando einen Schaltzustand hat ({@link #isToggle()}).
     */
    public boolean isSelectable() {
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
        if ((command == null) || (command instanceof ActionItemCallback)) {
            return (ActionItemCallback)command;
        }
        return new ActionItemCallback(command.getImages(), command.isAsync()) {
            @Override
            public void execute(ResponsiveItem actionItem, ControlEvent event) {
                command.execute(actionItem, event);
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
