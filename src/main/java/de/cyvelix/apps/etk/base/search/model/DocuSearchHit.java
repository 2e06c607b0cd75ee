/*
 * Represents one documentation full-text hit and turns it into a displayable result row. The
 * searching code builds it with the chapter path and then calls setValues with the matched text,
 * its context, the title, the document and the chapter position. equals, hashCode, load and the
 * getters read these fields, so setValues has to come first. load fills each result column either
 * from these values or from texts loaded for the chapter. prepare fires a ChapterPathEvent to
 * navigate to the hit, and the related-info icon opens the documentation's related-info dialog.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.search.DefaultResultFields;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.ChapterLoader;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.project.events.ChapterPathEvent;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.relatedinfo.note.NoteHelper;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DocuSearchHit extends SearchResultBase {

    /**
     * Matched text. It is shown in the full-text column when words-in-context is off, and
     * getMatchResultValue adds it to the match values.
     */
    private String searchText;
    /**
     * Text around the match. It is shown in the full-text column when words-in-context is on and
     * the text is not empty.
     */
    private String contextText;
    private String title;
    DocumentId documentId;
    private ChapterKey chapterPosition;
    /**
     * Chapter path handed to the ChapterPathEvent in prepare; it takes no part in equality.
     */
    private List<ChapterKey> chapters;

    public DocuSearchHit(EtkProject project, List<String> searchValues, List<SingleFieldColumn> columnsToShow, boolean exactSearch, List<ChapterKey> chapters) {
        super(project, searchValues, columnsToShow, exactSearch);
        this.chapters = chapters;
    }

    public void setValues(String searchText, String contextText, String title, DocumentId documentId, ChapterKey chapterPosition) {
        this.searchText = searchText;
        this.contextText = contextText;
        this.title = title;
        this.documentId = documentId;
        this.chapterPosition = chapterPosition;
    }

    @Override
    public boolean equals(Object obj) {
        // Two hits are equal when all five fields set by setValues are equal; the chapter list and
        // base-class state are ignored. This is what lets isIncludedIn find the same hit in a set.
        // Each field of this instance is dereferenced, so setValues must have been called before.
        if (obj instanceof DocuSearchHit) {
            DocuSearchHit hit = (DocuSearchHit)obj;
            return (searchText.equals(hit.searchText))
                   && (contextText.equals(hit.contextText))
                   && (title.equals(hit.title))
                   && (documentId.equals(hit.documentId))
                   && (chapterPosition.equals(hit.chapterPosition));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal hits produce equal hash codes.
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(searchText);
        hashCodeBuilder.append(contextText);
        hashCodeBuilder.append(title);
        hashCodeBuilder.append(documentId);
        hashCodeBuilder.append(chapterPosition);
        return hashCodeBuilder.toHashCode();
    }

    public List<ChapterKey> getChapters() {
        return chapters;
    }

    /**
     * Liefert {@link #chapterPosition}, es sei denn, deren Sprache ist leer.
     * Dann wird ein {@link ChapterKey} aus {@link #documentId} gebildet.
     */
    public ChapterKey getEffectiveChapterPosition() {
        if (chapterPosition.getLanguage().isEmpty()) {
            return new ChapterKey(documentId);
        } else {
            return chapterPosition;
        }
    }

    @Override
    public EtkRelatedInfoLocation getRelatedInfoLocation() {
        return EtkRelatedInfoLocation.DOCUMENTATION;
    }

    @Override
    public void load() {
        ChapterLoader loader = new ChapterLoader(project);
        List<String> chapterTexts = null;
        // The chapter id is either a by-node or a by-vnode id, and the matching loader overload is
        // chosen by casting accordingly.
        if (chapterPosition.isChapterByNode()) {
            chapterTexts = loader.loadChapterTexts(documentId, (ChapterByNodeId)chapterPosition.getChapterId(), resultRows.getSectionInfos(), "");
        } else {
            chapterTexts = loader.loadChapterTexts(documentId, (ChapterByVNodeId)chapterPosition.getChapterId(), resultRows.getSectionInfos(), "");
        }
        // chapterTexts is loaded from the same section infos as resultRows, so index i refers to
        // the same column in both.
        for (int i = 0; i < resultRows.getSize(); i++) {
            SearchFieldEntry row = resultRows.getSection(i);
            //Für das Volltext-Feld an Stelle des Titels die gefundene Textstelle zeigen, falls es eine gibt
            if (row.getSectionInfo().getKey().getFieldName().equalsIgnoreCase("$$FULLTEXTFIELD$$") &&
                !project.getProjectConfig().getBoolean("DATABASE/Suche/WordsInContext", false)) {
                // Full-text column with words-in-context off: the matched text replaces the column
                // value.
                row.setValue(searchText);
            } else if (row.getSectionInfo().getKey().getFieldName().equalsIgnoreCase("$$WILDCARDOPT$$")) {
                // The wildcard column shows the title of the hit.
                row.setValue(title);
            } else if (row.getSectionInfo().getKey().getFieldName().equalsIgnoreCase("$$FULLTEXTFIELD$$") &&
                       project.getProjectConfig().getBoolean("DATABASE/Suche/WordsInContext", false)) {
                // With words-in-context on and an empty context text, the row keeps whatever value
                // it already had.
                if (!contextText.equals("")) {
                    row.setValue(contextText);
                }
            } else {
                // Every other column takes the text loaded for this chapter at the same index.
                row.setValue(chapterTexts.get(i));
            }

            // Das Icon für den Info-Dialog anzeigen
            SearchFieldEntry iconRow = resultRows.getSection(i);
            // iconRow is the same section as row. Only columns configured with the related-info
            // icon type get the icon image.
            if (iconRow.getSectionInfo().getIconType().equals(EtkSectionInfo.SectionIconType.sitRelatedInfoIcon)) {
                iconRow.setImage(DefaultImages.RELATED_INFO.getImage());
            }
        }
    }

    @Override
    public ImageResource2 getTypeIcon() {
        return DefaultImages.DOKU.getImage();
    }

    @Override
    boolean isVisibleFor(SearchFieldEntry entry) {
        SearchResultIconType type = getIconType(entry);
        // Only the related-info icon is shown for docu hits; getIconAction below builds an
        // action only for that type.
        return type.equals(SearchResultIconType.RELATED_INFO);
    }

    @Override
    Runnable getIconAction(SearchResultIconType type, BaseForm form) {
        // Only RELATED_INFO gets an action; every other type returns null, which matches
        // isVisibleFor.
        if (type.equals(SearchResultIconType.RELATED_INFO)) {
            return new Runnable() {
                @Override
                public void run() {
                    AbstractFormConnector mainConnector = ViewerStarter.getInstance().getMainConnector();
                    // Without a main connector the click does nothing.
                    if (mainConnector != null) {
                        RelatedInfoMainController relatedInfoController = new RelatedInfoMainController(mainConnector);
                        // The note path for documentation related info is read from the project
                        // configuration.
                        String rootPath = NoteHelper.getRelatedInfoPath(getProject().getProjectConfig(),
                                                                        EtkRelatedInfoLocation.DOCUMENTATION);
                        relatedInfoController.getModel().setNote(rootPath);
                        String extraInfoTitle = "";
                        relatedInfoController.getModel().setDocumentation(getChapterPosition(), getDocumentId(),
                                                                          extraInfoTitle);
                        ViewerMainForm viewerForm = mainConnector.getViewerForm();
                        if (viewerForm != null) {
                            viewerForm.openRelatedInfo(relatedInfoController);
                        }
                        // The controller is disposed right after the dialog is opened, and also
                        // when no viewer form is present.
                        relatedInfoController.dispose();
                    }
                }
            };
        }
        return null;
    }

    public String getDocumentNr() {
        return documentId.getNr();
    }

    public String getDocumentVer() {
        return documentId.getVer();
    }

    public String getChapterNr() {
        // By-vnode chapter ids carry a number and a version but no running number, which is why
        // getChapterLfdNr returns "" for them.
        return chapterPosition.isChapterByNode() ? ((ChapterByNodeId)chapterPosition.getChapterId()).getNr() :
               ((ChapterByVNodeId)chapterPosition.getChapterId()).getNr();

    }

    public String getChapterLfdNr() {
        return chapterPosition.isChapterByNode() ? ((ChapterByNodeId)chapterPosition.getChapterId()).getLfdNr() : "";

    }

    public String getChapterVer() {
        return chapterPosition.isChapterByNode() ? ((ChapterByNodeId)chapterPosition.getChapterId()).getVer() :
               ((ChapterByVNodeId)chapterPosition.getChapterId()).getVer();

    }

    public String getLanguage() {
        // The language comes from the document id, not from chapterPosition.
        return documentId.getLanguage();
    }

    public String getTitle() {
        return title;
    }

    public String getContextText() {
        return contextText;
    }

    public String getSearchText() {
        return searchText;
    }

    public DocumentId getDocumentId() {
        return documentId;
    }

    public ChapterKey getChapterPosition() {
        return chapterPosition;
    }

    @Override
    public boolean isIncludedIn(Set<SearchResultBase> hitSet) {
        // Membership relies on equals and hashCode above, so a hit with the same five values
        // counts as already included.
        return hitSet.contains(this);
    }

    @Override
    public void refresh() {

    }

    @Override
    public DefaultResultFields getDefaultResultFields() {
        return DefaultResultFields.ResultDocu;
    }

    @Override
    protected String getMatchResultValue(boolean showOnlyMatchedRows, boolean matchLogicAnd) {
        // Adds the matched text to the search values, so the base class's match evaluation also
        // treats it as a term. The contains check prevents duplicates when this method is called
        // repeatedly.
        if (!searchValues.contains(searchText)) {
            searchValues.add(searchText);
        }
        return super.getMatchResultValue(showOnlyMatchedRows, matchLogicAnd);
    }

    /**
     * Löst ein {@link ChapterPathEvent} für den Fundort aus.
     */
    @Override
    public void prepare(BaseForm activeForm) {
        // Uses the effective position, so a chapter position whose language is empty is replaced
        // by one built from the document id. The event is fired on the ViewerStarter project, not
        // on this hit's project field.
        ChapterPathEvent chapterPathEvent = new ChapterPathEvent(getChapters(), getEffectiveChapterPosition(),
                                                                 getSearchText(), activeForm);
        ViewerStarter.getInstance().getProject().fireEvent(chapterPathEvent);
    }

}
