/*
 * Identifies a chapter entry by node id, version, item and language on top of the catalog
 * reference, and converts these parts into the project's chapter and document id types. The full
 * constructor decodes version, item and language. The cache key and validation extend those of
 * WSCatalogId, and the conversions pass the optional parts through blankToEmpty.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterEntryId;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;

//TO wie Transferobjekt -> wird im JSON im WebService übertragen
public class WSChapterId extends WSCatalogId {

    private String chapterId;
    private String chapterVersion;
    private String item;
    private String language;

    public WSChapterId() {}

    public WSChapterId(String chapterId, String chapterVersion, String item, String language, String catalogId) {
        setCatalogId(catalogId);
        // A chapter id built with this constructor always refers to a catalog of type chapter.
        setCatalogType(WSCatalogType.chapter);
        this.chapterId = chapterId;
        // The chapter id itself is stored undecoded, unlike the three parts below.
        this.chapterVersion = RestWebserviceManager.decodeValue(chapterVersion);
        this.item = RestWebserviceManager.decodeValue(item);
        this.language = RestWebserviceManager.decodeValue(language);
    }


    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // Yields six elements: catalogId and catalogType from the parent, then chapterId,
        // chapterVersion, item and language.
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(), new Object[]{chapterId, chapterVersion, item, language});
    }

    @Override
    public void checkIfValid(String fieldPath) throws RESTfulException {
        super.checkIfValid(fieldPath);
        // Beyond the parent's checks, only chapterId is checked here; version, item and language
        // are not checked.
        checkAttribValid(fieldPath, "chapterId", chapterId);
    }

    @JsonIgnore
    public ChapterByVNodeId getAsChapterByVNodeId() {
        // Only language and version pass through blankToEmpty; chapterId goes in unchanged, and
        // item is not part of this id type.
        return new ChapterByVNodeId(StringUtil.blankToEmpty(language),
                                    chapterId,
                                    StringUtil.blankToEmpty(chapterVersion));
    }

    @JsonIgnore
    public ChapterEntryId getAsChapterEntryId() {
        // Same parts as the node-based id plus item as the fourth part; getAsChapterByNodeId
        // builds its id from the same four values.
        return new ChapterEntryId(StringUtil.blankToEmpty(language),
                                  chapterId,
                                  StringUtil.blankToEmpty(chapterVersion),
                                  StringUtil.blankToEmpty(item));
    }

    @JsonIgnore
    public DocumentId getAsDocumentId() {
        return new DocumentId(StringUtil.blankToEmpty(language),
                              chapterId,
                              StringUtil.blankToEmpty(chapterVersion));
    }

    @JsonIgnore
    public ChapterByNodeId getAsChapterByNodeId() {
        return new ChapterByNodeId(StringUtil.blankToEmpty(language),
                                   chapterId,
                                   StringUtil.blankToEmpty(chapterVersion),
                                   StringUtil.blankToEmpty(item));
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterVersion() {
        return chapterVersion;
    }

    public void setChapterVersion(String chapterVersion) {
        this.chapterVersion = chapterVersion;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String value) {
        item = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @JsonIgnore
    public boolean isValidId() {
        // Version is not required: an id with language, chapterId and item set but no version
        // still counts as valid.
        return (StringUtil.allNonEmpty(language, chapterId, item));
    }
}
