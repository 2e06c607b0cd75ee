package de.cyvelix.framework.modules.gui.responsive.components.items.actions;

import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.util.misc.id.Id;

/**
 * Ein Itemhalter, der einen String als Inhalt hat und zusätzlich Zusatzinformationen vorhalten kann
 */
public class TitledActionItem extends de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem {

    private String title;
    private ImageSet extraContent;
    private ItemAction action;

    /**
     * Konstruktor, setzt ID, Titel und Aktion
     */
    public TitledActionItem(Id id, String title, ItemAction action) {
        super(id);
        this.title = title;
        this.action = action;
    }

    /**
     * Konstruktor, setzt Titel und Aktion
     */
    public TitledActionItem(String title, ItemAction action) {
        // Without an ID the superclass receives null.
        this(null, title, action);
    }

    /**
     * Konstruktor, setzt ID, Titel, Aktion und Zusatzinhalt
     */
    public TitledActionItem(Id id, String title, ItemAction action, ImageSet extraContent) {
        // Delegates first so ID, title and action are set before the extra content is attached.
        this(id, title, action);
        this.extraContent = extraContent;
    }

    /**
     * Getter für den Zusatzinhalt
     */
    public ImageSet getExtraContent() {
        return extraContent;
    }

    /**
     * Das Symbol des Items; wie {@link #getExtraContent()}.
     */
    public ImageSet getIcon() {
        return extraContent;
    }

    /**
     * Wie {@link #getItemId()}.
     */
    public Id getId() {
        return getItemId();
    }

    /**
     * Getter für den Titel
     */
    public String getTitle() {
        return title;
    }

    /**
     * Getter für die Item Action
     */
    public ItemAction getAction() {
        return action;
    }

    //TODO: ggf. hier Dispose-Logik hinterlegen

    @Override
    public void dispose() {
    }

    @Override
    public boolean isVisible() {
        // With no action the item is always shown; otherwise the action alone decides visibility.
        return action == null || action.isVisible();
    }
}
