/*
 * Builds a list of clickable tiles for one chapter entry of the documentation tree, and opens the
 * chosen chapter when a tile is clicked. The constructor fills the tile container once. A chapter
 * with no children that points to a document yields a single tile for itself; otherwise each
 * qualifying child chapter yields one tile. Clicking a tile records that chapter as current in the
 * shared DocuFormState, then either opens its document externally or refreshes the views. A
 * project listener clears the ChapterDocumentCounter cache whenever a DataChangedEvent arrives.
 */
package de.cyvelix.apps.etk.base.docu.misc.tiles;

import de.cyvelix.apps.etk.base.docu.chaptertree.ChapterEntryFilter;
import de.cyvelix.apps.etk.base.docu.misc.DocuViewerManager;
import de.cyvelix.apps.etk.base.docu.responsive.DocuFormState;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocumentHelper;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.events.DataChangedEvent;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.responsive.components.actionmenu.ActionItemComponent;
import de.cyvelix.framework.modules.gui.responsive.components.actionmenu.ActionItemList;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;

import java.util.ArrayList;
import java.util.List;

public class ChapterTileForm extends BaseForm {

    private ActionItemList tileContainer;
    private EtkDataChapterEntry chapterEntry;
    private DocuFormState docuManager;
    private DocuViewerManager chapterFilter;
    private ChapterEntryFilter entryFilter;

    @Override
    public AbstractGuiControl getComponent() {
        return tileContainer;
    }

    public ChapterTileForm(EtkDataChapterEntry chapterEntry, DocuFormState docuManager, BaseForm parentForm, DocuViewerManager chapterFilter, ChapterEntryFilter entryFilter) {
        super(docuManager, parentForm);
        this.chapterEntry = chapterEntry;
        this.docuManager = docuManager;
        this.chapterFilter = chapterFilter;
        this.entryFilter = entryFilter;

        // Must run after the fields are set, because collecting tiles reads chapterEntry,
        // docuManager and entryFilter.
        createTileContainer();
    }

    public ActionItemList getTileContainer() {
        return tileContainer;
    }

    private void createTileContainer() {
        tileContainer = new ActionItemList();
        populateTiles();
    }

    private void populateTiles() {
        List<ActionItemComponent> tiles = collectChapterTiles();
        // An empty result leaves the container without any items.
        if (tiles.size() > 0) {
            tileContainer.addItems(tiles);
        }

        // Without a project no data-change listener is registered, so this form then never clears
        // the counter cache.
        if (getProject() == null) {
            return;
        }
        // One listener is registered per form instance, since populateTiles runs only from the
        // constructor.
        getProject().registerListener(new ObserverCallback(getHelper(), DataChangedEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                clearCaches();
            }
        });

    }

    private void clearCaches() {
        // Clears a process-wide singleton, so every user of ChapterDocumentCounter loses its
        // cached counts, not just this form.
        ChapterDocumentCounter.getInstance().clear();
    }

    private List<ActionItemComponent> collectChapterTiles() {
        ArrayList<ActionItemComponent> tileList = new ArrayList<>();

        List<EtkDataChapterEntry> childrenChapters = chapterEntry.getChildren();
        // A chapter with no children but with a document gets a tile for itself. A chapter with no
        // children and no document falls into the else branch and yields no tiles.
        if ((childrenChapters.size() == 0)
                && (chapterEntry.getDocument() != null)) {
            // this chapter points directly to a document
            addTile(tileList, chapterEntry);
        } else {
            // display children
            List<ChapterKey> selectionPath = docuManager.getSelectionPath();
            // Resolves each key of the current selection path to its entry, so that child chapters
            // can be compared against them.
            List<EtkDataChapterEntry> selectionPathEntries = new ArrayList<>();
            for (ChapterKey selectionPathEntry : selectionPath) {
                selectionPathEntries.add(selectionPathEntry.getChapterEntry(getProject()));
            }
            // The flag is true when the setting is false or absent, and then every child that
            // passes the path check gets a tile. When the setting is true, only children accepted
            // by entryFilter qualify, and none qualify if entryFilter is null.
            boolean hideEmptyNodes = !getConfig3().getBoolean("DATABASE/Doku/HideEmptyDocuNodes", false);
            for (EtkDataChapterEntry childrenChapter : childrenChapters) {
                // Children that DocumentHelper.containsChapterEntry finds in the selection path
                // get no tile.
                boolean isValidChapterForPath = !DocumentHelper.containsChapterEntry(childrenChapter, selectionPathEntries);
                if (isValidChapterForPath && (hideEmptyNodes || (entryFilter != null && entryFilter.matches(childrenChapter)))) {
                    addTile(tileList, childrenChapter);
                }
            }
        }

        return tileList;
    }

    private void addTile(List<ActionItemComponent> tileList, EtkDataChapterEntry tileEntry) {
        if (tileList != null
                && tileEntry != null) {
            // Read once per tile; defaults to true when the setting is missing.
            boolean withContentInfo =
                    getConfig3().getBoolean("DATABASE/Doku/WithContentInfo", true);
            // Kachel für den Navigationsstein erzeugen
            ChapterTile tile = new ChapterTile(tileEntry, withContentInfo, docuManager.getPendingTitle(), docuManager.getPendingHelp());

            // The listener captures tileEntry, so each tile opens its own chapter.
            tile.addEventListener(new BaseEventListener("mouseClickedEvent", EventListenerOptions.NO_OPTIONS) {
                @Override
                public void handleEvent(ControlEvent c) {
                    openChapter(tileEntry);
                }
            });
            tileList.add(tile);
        }
    }

    private void openChapter(EtkDataChapterEntry entry) {
        ChapterKey chapterPosition = entry.getChapterPosition();
        // The current document is set before either branch, so the external view or the refresh
        // sees the new position.
        docuManager.setCurrentDocument(chapterPosition);
        // Chapters with an external view open their document page directly; all others are shown
        // by refreshing the views.
        if (chapterFilter.hasExternalView(chapterPosition)) {
            DocumentHelper.openDocument(entry.getDocument(), entry.getPage(), "", getProject(), tileContainer);
        } else {
            docuManager.refreshViews(null, true);
        }
    }
}
