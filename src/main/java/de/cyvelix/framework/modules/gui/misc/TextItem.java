package de.cyvelix.framework.modules.gui.misc;

import de.cyvelix.util.StringUtil;

import java.util.List;

/**
 * Datenobjekt für Text mit Icon
 */
public class TextItem {

    private String text;
    private Icons item;

    /**
     * @param text Text
     * @param icon Icon dazu
     */
    public TextItem(String text, Icons icon) {
        this.text = text;
        this.item = icon;
    }

    /**
     * nur ein Bild einfügen
     */
    public TextItem(Icons icon) {
        this.item = icon;
    }

    /**
     * Liefert den konkreten Text des {@link TextItem} oder den Text des Icons
     */
    public String getDisplayText() {
        // An explicit text always wins. The icon text is used only when there is no text, and the
        // result is null only if both are missing.
        if ((text == null) && (item != null)) {
            return item.getText();
        }
        return text;
    }


    public Icons getItem() {
        return item;
    }

    /**
     * Liefert den eigenen Text des {@link TextItem} (null bei einem reinen Bild)
     */
    public String getText() {
        return text;
    }

    /**
     * Liefert den anzuzeigenden Text, see {@link #getDisplayText()}
     */
    public String getText7() {
        return getDisplayText();
    }

    /**
     * Fügt die Texte der Icons aneinander
     */
    public static String joinTexts(List<TextItem> list) {
        StringBuilder sb = new StringBuilder();
        for (TextItem textItem : list) {
            // This joins the icon texts, not getDisplayText, so every entry needs an icon. Each
            // kept text is followed by one space, and an empty list gives "".
            String text = textItem.getItem().getText();
            if (StringUtil.allNonEmpty(text)) {
                sb.append(text).append(" ");
            }

        }
        return sb.toString();
    }
}
