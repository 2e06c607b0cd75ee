/*
 * Holds the documentation navigation state for a form and records each real change in a
 * ChangeFlag. The setters for root, current document, selection path and page compare old and new
 * values with Utils.equalsNullSafe and mark their flag only when the values differ.
 * setSelectionPath also derives two more values: the last element of the path becomes the current
 * document, and that entry's page becomes the current page. The pending title and pending help are
 * plain fields without a flag.
 */
package de.cyvelix.apps.etk.base.docu.responsive;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.ChangeFlag;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuRootNode;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DocuFormStateImpl extends AbstractFormConnector implements DocuFormState {

    private DocuRootNode rootChapter;
    private ChapterKey currentChapterEntry;
    private List<ChapterKey> selectionPath;
    /**
     * Each flag is created in the constructor with this connector and a name. The is...Changed
     * methods only read these flags.
     */
    private ChangeFlag rootChapterState;
    private ChangeFlag currentEntryState;
    private ChangeFlag selectionPathState;
    private ChangeFlag pageState;
    private String currentPage;
    private String pendingTitle;
    private String pendingHelp;

    public DocuFormStateImpl(FormConnector parentState) {
        super(parentState);
        rootChapterState = new ChangeFlag(this, "RootChapter");
        currentEntryState = new ChangeFlag(this, "CurrentChapterEntry");
        selectionPathState = new ChangeFlag(this, "CurrentSelectionPath");
        pageState = new ChangeFlag(this, "CurrentPage");
        pendingTitle = null;
        pendingHelp = null;
        // Starts as an empty list rather than null, so getSelectionPath returns a list before any
        // path is set.
        selectionPath = new ArrayList<>();
    }

    @Override
    public ChapterKey getDefaultDocument() {
        // Requires setRootChapter to have been called with a root. When the root yields no node
        // for the docu language, a root key for that language is created instead.
        ChapterKey chapterKey = rootChapter.getRootNode(getProject().getDocuLanguage());
        if (chapterKey != null) {
            return chapterKey;
        } else {
            return ChapterKey.createRoot(getProject().getDocuLanguage());
        }
    }

    @Override
    public void setRootChapter(DocuRootNode rootChapter) {
        // Setting an equal root again marks nothing, so isRootChapterChanged reports only real
        // changes.
        if (!Utils.equalsNullSafe(this.rootChapter, rootChapter)) {
            this.rootChapter = rootChapter;
            rootChapterState.markChanged();
        }
    }

    @Override
    public ChapterKey getCurrentDocument() {
        return currentChapterEntry;
    }

    @Override
    public void setCurrentDocument(ChapterKey newEntry) {
        if (!Utils.equalsNullSafe(currentChapterEntry, newEntry)) {
            currentChapterEntry = newEntry;
            currentEntryState.markChanged();
        }
    }

    @Override
    public List<ChapterKey> getSelectionPath() {
        return selectionPath;
    }

    @Override
    public void setSelectionPath(List<ChapterKey> selectionPath) {
        if (!Utils.equalsNullSafe(this.selectionPath, selectionPath)) {
            // The caller's list is kept by reference, not copied.
            this.selectionPath = selectionPath;
            // The page is reset directly, without marking pageState, and is refilled below from
            // the new current document's chapter entry.
            currentPage = "";
            selectionPathState.markChanged();
            // Example: the path [A, B, C] makes C the current document and, if C has a chapter
            // entry, makes its page the current page. A null or empty path clears the current
            // document and leaves the page empty.
            if ((selectionPath == null) || selectionPath.isEmpty()) {
                setCurrentDocument((ChapterKey)null);
            } else {
                setCurrentDocument(selectionPath.get(selectionPath.size() - 1));
                EtkDataChapterEntry values = this.currentChapterEntry.getChapterEntry(getProject());
                if (values != null) {
                    currentPage = values.getPage();
                }
            }
        }
    }

    @Override
    public boolean isRootChapterChanged() {
        return rootChapterState.isChanged();
    }

    @Override
    public boolean isCurrentEntryChanged() {
        return currentEntryState.isChanged();
    }

    @Override
    public boolean isSelectionPathChanged() {
        return selectionPathState.isChanged();
    }

    @Override
    public String getCurrentPage() {
        return currentPage;
    }

    @Override
    public void setCurrentPage(String page) {
        if (!Utils.equalsNullSafe(currentPage, page)) {
            currentPage = page;
            pageState.markChanged();
        }
    }

    @Override
    public boolean isPageChanged() {
        return pageState.isChanged();
    }

    public String getEntryText() {
        // With no current document the result is an empty string. A current document without a
        // chapter entry gives a translated label in the viewer language.
        if (currentChapterEntry != null) {
            EtkDataChapterEntry values = currentChapterEntry.getChapterEntry(getProject());
            if (values != null) {
                return values.getText();
            } else {
                return Translator.translate("!!Gesamte Dokumentation", getProject().getViewerLanguage());
            }
        }
        return "";
    }

    @Override
    public void setPendingTitle(String pendingTitle) {
        // Stored as given, with no change flag, unlike the other state values.
        this.pendingTitle = pendingTitle;
    }

    @Override
    public String getPendingTitle() {
        return pendingTitle;
    }

    @Override
    public void setPendingHelp(String pendingHelp) {
        this.pendingHelp = pendingHelp;
    }

    @Override
    public String getPendingHelp() {
        return pendingHelp;
    }

}
