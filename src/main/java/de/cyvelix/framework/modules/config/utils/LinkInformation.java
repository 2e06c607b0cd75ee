package de.cyvelix.framework.modules.config.utils;

/**
 * Holds information about a link
 */
public class LinkInformation {

    /**
     * Definition where the link should be opened
     */
    public enum TARGET {
        /**
         * Display names starting with "!!" follow the same convention as the other UI texts in
         * these files.
         */
        DIALOG("!!Dialogfenster"),
        NEW("!!Neues Browserfenster/-tab"),
        NONE("!!Kein neues Fenster");

        private String displayName;

        private TARGET(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * NEW is the target used when no target has been chosen.
         */
        public static TARGET getDefault() {
            return NEW;
        }
    }

    private String caption;
    private LinkUtils.LINK_TYPE linkType;
    private LinkValue linkValue;
    private TARGET target;

    /**
     * Constructor
     */
    public LinkInformation(String caption, LinkUtils.LINK_TYPE linkType, LinkValue linkValue, TARGET target) {
        this.caption = caption;
        this.linkType = linkType;
        this.linkValue = linkValue;
        this.target = target;
    }

    /**
     * Creates a copy of <code>other</code>
     */
    public static LinkInformation copy(LinkInformation other) {
        // The new instance holds the same LinkValue object, so changes to that value are seen
        // through both copies.
        return new LinkInformation(other.getCaption(), other.getLinkType(), other.getLinkValue(), other.getTarget());
    }

    /**
     * Caption of the link that should be displayed
     */
    public String getCaption() {
        return caption;
    }

    /**
     * The type of the link
     */
    public LinkUtils.LINK_TYPE getLinkType() {
        return linkType;
    }

    /**
     * The value for the link
     */
    public LinkValue getLinkValue() {
        return linkValue;
    }

    /**
     * Target where the link should be opened
     */
    public TARGET getTarget() {
        return target;
    }

}
