/*
 * Contract for the navigation state shared by the documentation forms: the root chapter, the
 * current document, the selection path leading to it and the current page, each with a query that
 * tells whether it changed. It also carries a pending title and pending help text, and the entry
 * text used for printing and tracking.
 */
package de.cyvelix.apps.etk.base.docu.responsive;

import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuRootNode;

import java.util.List;

public interface DocuFormState extends FormConnector {

    public ChapterKey getDefaultDocument();

    public void setRootChapter(DocuRootNode rootChapter);

    public ChapterKey getCurrentDocument();

    public void setCurrentDocument(ChapterKey newEntry);

    public List<ChapterKey> getSelectionPath();

    public void setSelectionPath(List<ChapterKey> selectionPath);

    public boolean isRootChapterChanged();

    public boolean isCurrentEntryChanged();

    public boolean isSelectionPathChanged();

    public void setCurrentPage(String page);

    public String getCurrentPage();

    /**
     * Wurde die aktuelle Seite seit dem letzten Zurücksetzen der Änderungsmarken geändert?
     */
    public boolean isPageChanged();

    public String getEntryText();

    void setPendingTitle(String pendingTitle);

    String getPendingTitle();

    public void setPendingHelp(String pendingHelp);

    public String getPendingHelp();
}
