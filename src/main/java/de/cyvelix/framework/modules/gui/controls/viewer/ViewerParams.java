/*
 * Immutable set of viewer options (file name, image index, page, embedding, search, language, file
 * type, interaction and highlighting flags), filled in through ViewerParamsBuilder and read back
 * through getters only. No value is checked or normalized, so each getter returns exactly what the
 * builder held when build() ran.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

public class ViewerParams {
    private final String filename;
    private final int imageIndex;
    /**
     * The page is kept as a String, not a number; the builder's default is an empty string.
     */
    private final String page;
    private final boolean embedded;
    private final String searchText;
    private final boolean singlePage;
    private final String language;
    private final boolean searchEnabled;
    private final String fileType;
    private final boolean interactive;
    private final boolean highlightResults;

    /**
     * Package-private, so code outside this package has to go through ViewerParamsBuilder. Null
     * strings are stored as given.
     */
    ViewerParams(final String filename, final int imageIndex, final String page, final boolean embedded, final String searchText, final boolean singlePage, final String language,
                 final boolean searchEnabled, final String fileType, final boolean interactive, final boolean highlightResults) {
        this.filename = filename;
        this.imageIndex = imageIndex;
        this.page = page;
        this.embedded = embedded;
        this.searchText = searchText;
        this.singlePage = singlePage;
        this.language = language;
        this.searchEnabled = searchEnabled;
        this.fileType = fileType;
        this.interactive = interactive;
        this.highlightResults = highlightResults;
    }

    public String getFilename() {
        return filename;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public String getPage() {
        return page;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public String getSearchText() {
        return searchText;
    }

    public boolean isSinglePage() {
        return singlePage;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Whether the viewer loads the document and searches it for the search text.
     */
    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    /**
     * Forced viewer type (file extension); null lets the file name decide.
     */
    public String getFileType() {
        return fileType;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Whether search hits are highlighted; the factory passes it on when it loads the file.
     */
    public boolean isHighlightResults() {
        return highlightResults;
    }
}
