/*
 * One enum value holds its token, texts by language, icon and show-icon flag. The flag stays a
 * string that callers parse, with empty meaning text only. The full constructor assigns the given
 * texts into a fresh object and names the icon after the token. The default constructor leaves
 * token and flag empty.
 */
package de.cyvelix.apps.etk.base.config.db.enumcache;

import de.cyvelix.apps.etk.base.config.db.image.LocalizedPicture;
import de.cyvelix.framework.utils.EtkMultiSprache;

public class EnumEntry {

    private String token;
    private EtkMultiSprache texts;
    private LocalizedPicture icon;
    private String showIconFlag;

    public EnumEntry() {
        super();
        token = "";
        texts = new EtkMultiSprache();
        icon = new LocalizedPicture();
        showIconFlag = "";
    }

    public EnumEntry(String token, EtkMultiSprache multiLangText, String showIconFlag, byte[] defaultIconData) {
        super();
        this.token = token;
        texts = new EtkMultiSprache();
        texts.assign(multiLangText);
        this.showIconFlag = showIconFlag;
        icon = new LocalizedPicture("enumEntry_"+token);
        icon.setPicture(defaultIconData);
    }

    public boolean hasIcon() {
        return icon.getImage() != null;
    }

    public String getToken() {
        return token;
    }

    public EtkMultiSprache getTexts() {
        return texts;
    }

    public String getShowIconFlag() {
        return showIconFlag;
    }

    public LocalizedPicture getIcon() {
        return icon;
    }

}
