package de.cyvelix.framework.modules.gui.responsive.components.accordion.model;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.util.misc.id.Id;

/**
 * Klasse die ein darstellbares Eintrag beschreibt.
 */
public class Item extends ResponsiveItem {

    private String title;
    private ImageSet icons;
    private ItemAction action;
    private boolean cacheContent;
    private GuiPanel cachedContent;
    private ContentProvider provider;

    /**
     * Standard-Kontruktor
     */
    public Item(String title, ContentProvider provider, boolean cacheContent, ItemAction action) {
        this(null, title, provider, cacheContent, action);
    }

    /**
     * Standard-Konstruktor mit der Möglichkeit eine spezif. ItemID mitzugeben
     */
    public Item(Id itemID, String title, ContentProvider provider, boolean cacheContent, ItemAction action) {
        super(itemID);
        this.title = title;
        this.provider = provider;
        this.action = action;
        this.cacheContent = cacheContent;
    }

    /**
     * Titel, der bei der Darstellung benutzt werden soll
     */
    public String getTitle() {
        return title;
    }

    /**
     * Erzeugt das Panel, welches den Inhalt des Elements darstellt.
     */
    public GuiPanel getContent() {
        // With caching, the provider is asked once and the same panel is reused on every
        // selection. A null result isn't cached, so the provider is asked again.
        if (cacheContent && (cachedContent != null)) {
            return cachedContent;
        }

        // The provider must be non-null once content is requested.
        GuiPanel res = provider.getContent();
        if (cacheContent) {
            cachedContent = res;
        }
        return res;
    }

    /**
     * @return Icons, die bei der Darstellung benutzt werden sollen
     */
    public ImageSet getIcons() {
        return icons;
    }

    /**
     * @return die mit diesem Element verknüpfte Aktion
     */
    public ItemAction getAction() {
        return action;
    }

    /**
     * Wird aufgerufen bevor das Element dargestellt wird
     */
    public void onPrepare() {
    }

    /**
     * Muss bestimmen ob das Element sichtbar ist oder nicht
     */
    @Override
    public boolean isVisible() {
        // Without an action the item is always shown. The list checks this on each layout pass and
        // when items are added.
        return (action == null) || action.isEnabled();
    }

}
