/*
 * Picture container built on ImagePair that adds a picture id, multilingual texts and a flag
 * telling whether a print picture was supplied. setPicture and setPrintPicture build their image
 * only once, from non-empty data, and name it after the id unless the id is empty. The text
 * methods pass straight through to an EtkMultiSprache created in the constructor.
 */
package de.cyvelix.apps.etk.base.config.db.image;

import de.cyvelix.framework.modules.config.db.datatypes.ImagePair;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.utils.EtkMultiSprache;

import java.util.List;

/**
 * Container für Grafiken, die dazupassenden Bezeichnungen und ob zusätzlich noch ein Print-Bild existiert
 */
public class LocalizedPicture extends ImagePair {

    private String pictureId;
    private EtkMultiSprache texts;
    private boolean hasPrintPicture;

    public String getPictureId() {
        return pictureId;
    }

    public String getText(String language) {
        return texts.getText(language);
    }

    public String getTextByNearestLanguage(String language, List<String> languageList) {
        return texts.getTextByNearestLanguage(language, languageList);
    }

    public void setText(String language, String text) {
        texts.setText(language, text);
    }

    public LocalizedPicture() {
        // Uses an empty id, so the images built later are created without a name.
        this("");
    }

    public LocalizedPicture(String pictureId) {
        this.pictureId = pictureId;
        this.texts = new EtkMultiSprache();
    }

    public void setPicture(byte[] data) {
        // Only the first call with non-empty data creates the primary image; later calls leave it
        // unchanged.
        if ((primaryImage == null) && (data != null) && (data.length > 0)) {
            primaryImage = ImageResource2.fromBytes(data, null, pictureId.isEmpty() ? null : "pictureID_" + pictureId);
        }
    }

    public void setPrintPicture(byte[] data) {
        if ((secondaryImage == null) && (data != null) && (data.length > 0)) {
            secondaryImage = ImageResource2.fromBytes(data, null, pictureId.isEmpty() ? null : "pictureID_print_" + pictureId);
        }
        // Any non-null data sets the flag, even an empty array for which no image is created
        // above.
        if (data != null) {
            hasPrintPicture = true;
        }
    }

    public boolean hasPrintPicture() {
        return hasPrintPicture;
    }

}
