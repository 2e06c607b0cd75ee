package de.cyvelix.framework.modules.gui.controls.viewer;

/**
 * Defaults are no filename, image index 0, empty page and search text, not embedded, not single
 * page, language "de", search off, no forced file type, not interactive and no highlighting. Setters return the builder for chaining, and each build() call creates a
 * new ViewerParams from the current values.
 */
public class ViewerParamsBuilder {
    private String filename = null;
    private int imageIndex = 0;
    private String page = "";
    private boolean embedded = false;
    private String searchText = "";
    private boolean singlePage = false;
    private String language = "de";
    private boolean searchEnabled = false;
    private String fileType = null;
    private boolean interactive = false;
    private boolean highlightResults = false;

    public ViewerParamsBuilder setFilename(final String filename) {
        this.filename = filename;
        return this;
    }

    public ViewerParamsBuilder setImageIndex(final int imageIndex) {
        this.imageIndex = imageIndex;
        return this;
    }

    public ViewerParamsBuilder setPage(final String page) {
        this.page = page;
        return this;
    }

    public ViewerParamsBuilder setEmbedded(final boolean embedded) {
        this.embedded = embedded;
        return this;
    }

    public ViewerParamsBuilder setSearchText(final String searchText) {
        this.searchText = searchText;
        return this;
    }

    public ViewerParamsBuilder setSinglePage(final boolean singlePage) {
        this.singlePage = singlePage;
        return this;
    }

    public ViewerParamsBuilder setLanguage(final String language) {
        this.language = language;
        return this;
    }

    public ViewerParamsBuilder setSearchEnabled(final boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
        return this;
    }

    public ViewerParamsBuilder setFileType(final String fileType) {
        this.fileType = fileType;
        return this;
    }

    public ViewerParamsBuilder setInteractive(final boolean interactive) {
        this.interactive = interactive;
        return this;
    }

    public ViewerParamsBuilder setHighlightResults(final boolean highlightResults) {
        this.highlightResults = highlightResults;
        return this;
    }

    public ViewerParams build() {
        return new ViewerParams(filename, imageIndex, page, embedded, searchText, singlePage, language,
                                searchEnabled, fileType, interactive, highlightResults);
    }
}
