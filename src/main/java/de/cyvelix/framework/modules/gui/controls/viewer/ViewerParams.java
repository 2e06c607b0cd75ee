package de.cyvelix.framework.modules.gui.controls.viewer;

/**
 * Immutable set of viewer options. The constructor is package-private, so instances come from
 * ViewerParamsBuilder. Values are not checked, and filename may be null.
 */
public class ViewerParams {
    private final String filename;
    private final int imageIndex;
    private final String page;
    private final boolean embedded;
    private final String searchText;
    private final boolean singlePage;
    private final String language;

    ViewerParams(final String filename, final int imageIndex, final String page, final boolean embedded, final String searchText, final boolean singlePage, final String language) {
        this.filename = filename;
        this.imageIndex = imageIndex;
        this.page = page;
        this.embedded = embedded;
        this.searchText = searchText;
        this.singlePage = singlePage;
        this.language = language;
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
}
