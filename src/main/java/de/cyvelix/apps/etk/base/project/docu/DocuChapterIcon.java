package de.cyvelix.apps.etk.base.project.docu;

import de.cyvelix.apps.etk.base.project.mechanic.PartsListIconOrder;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;

/**
 * Icon, das ein Plugin an einen Kapitel-Eintrag im Dokumentations-Baum hängt. Bei einem Icon vom Typ
 * {@link PartsListIconOrder.PartsListIconType#itPluginCallback} ruft ein Linksklick {@link #execute} auf.
 */
public abstract class DocuChapterIcon {

    private final ImageResource2 icon;
    private final PartsListIconOrder.PartsListIconType iconType;
    /**
     * Starts as Unspecific, so getCursor() is never null even if setCursor is never called.
     */
    private DWCursor cursor = DWCursor.Unspecific;

    /**
     * Icon and type stay fixed after construction; only the cursor can change.
     */
    protected DocuChapterIcon(ImageResource2 icon, PartsListIconOrder.PartsListIconType iconType) {
        this.icon = icon;
        this.iconType = iconType;
    }

    public ImageResource2 getIcon() {
        return icon;
    }

    public PartsListIconOrder.PartsListIconType getIconType() {
        return iconType;
    }

    public DWCursor getCursor() {
        return cursor;
    }

    public void setCursor(DWCursor cursor) {
        // null wird als DWCursor.Unspecific gespeichert, damit getCursor nie null liefert
        this.cursor = (cursor == null) ? DWCursor.Unspecific : cursor;
    }

    /**
     * Aktion des Plugins beim Klick auf das Icon
     *
     * @param chapter         Kapitel-Eintrag, an dem das Icon hängt
     * @param currentDocument aktuell angezeigtes Dokument
     */
    public abstract void execute(EtkDataChapterEntry chapter, ChapterKey currentDocument);
}
