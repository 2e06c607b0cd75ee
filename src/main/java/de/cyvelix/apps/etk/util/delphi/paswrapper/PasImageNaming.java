/*
 * Picks a file type for an image and creates an empty temporary file of that type to receive it,
 * returning that file's path.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;

import java.io.IOException;

public class PasImageNaming {

    /**
     * When fileExtension is "?", the type comes from P_IMGTYPE of the first POOL record matching
     * name, version, language and usage; otherwise fileExtension is used as given. An empty
     * result, from a missing record or a blank field, falls back to "tif".
     */
    public static String resolveImagePath(CachedEtkDb database, String imageName, String version, String language,
                                          String usage, String outputDirectory, String fileExtension, String exportDirectory) {
        String imageFileType = "";
        if (fileExtension.equals("?")) {
            //Image type not given. Look it up in the POOL table
            EtkRecord imageRecord = database.getFirstRecord("POOL", new String[]{"P_IMAGES", "P_VER", "P_SPRACH", "P_USAGE"}, new String[]{imageName, version, language, usage});
            if (imageRecord != null) {
                if (!imageRecord.getField("P_IMGTYPE").getAsString().isEmpty()) {
                    imageFileType = imageRecord.getField("P_IMGTYPE").getAsString();
                }
            }
        } else {
            //Image type given
            imageFileType = fileExtension;
        }
        if (imageFileType.isEmpty()) {
            imageFileType = "tif";
        }

        //Generate temporary file name; on failure the image type is returned
        String fileName = imageFileType;
        // With no outputDirectory the file goes into exportDirectory, and a failure there returns
        // "" from PasFiles; otherwise a failure leaves fileName as the image type, such as "tif".
        if (outputDirectory.isEmpty()) {
            fileName = PasFiles.createTempPathIn(imageFileType, exportDirectory);
        } else {
            try {
                fileName = DWFile.createTempFile("dwt", "." + imageFileType, DWFile.get(PasFiles.resolveDirectory(outputDirectory))).getPath();
            } catch (IOException e) {
                Logger2.getInstance().logException(e);
            }
        }
        return fileName;
    }
}
