/*
 * Recolors a stored custom design by swapping one main color for a color the user picks. The
 * reference color is the design's toolbarBigButtonLabelSelectedBackground. Each PNG in the alias's
 * custom image directory is rewritten with matching pixels replaced, then matching system design
 * colors and main menu style colors are updated, all using ImageConverter with tolerance 25. An
 * optional second dialog repeats the design-color step for the tree selection color. Only after
 * all changes is the design XML written; any Throwable is shown as an error dialog and yields
 * false.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help;

import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.DesignConfig;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.MainMenuStyleConfig;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.controls.colorchooser.ColorChooser;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.imageconverter.ImageConverter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;

import javax.imageio.ImageIO;

/**
 * Farbänderer für Design
 */
public class DesignRecolorer {

    /**
     * Lässt den Benutzer in einem Colorpicker eine neue Hauptfarbe wählen. Diese Farbe wird in den PNG-Bildern und
     * Farben des Designs gesetzt, die der bisherigen Hauptfarbe im Rahmen der Toleranz gleichen. Anschließend wird das
     * Design gespeichert.
     *
     * @param config Die Konfiguration mit dem Design
     * @return <code>true</code>, wenn die Farben geändert wurden
     */
    static boolean recolorDesign(DesignConfig config) {
        // Everything runs in one try block. If an exception occurs partway, PNG files already
        // overwritten stay changed while the design XML is never written, and the method returns
        // false from the catch.
        try {
            // This color is read once, before anything is modified. Every later comparison
            // therefore uses the original value, even after this same design entry has itself been
            // replaced by the new color further down.
            final Color basisFarbe = config.getDesign().getColor(DesignColor.toolbarBigButtonLabelSelectedBackground);

            // A null result from the chooser leads straight to the else branch. There the method
            // returns false without having touched any file or color.
            Color neueHauptfarbe = ColorChooser.showDialog(Translator.translate("!!Hauptfarbe wählen"), basisFarbe);
            if (neueHauptfarbe != null) {

                // bild dateien durchgehen und recolorn
                for (DWFile file : DesignConfig.getCustomImagesDir(config.getAlias()).listDWFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        // The extension check lowercases the name first, so a file named
                        // "Logo.PNG" is accepted as well as "logo.png".
                        return pathname.getName().toLowerCase().endsWith(".png");
                    }
                })) {
                    // Each image is read, recolored into a new image and written back under the
                    // same file name, so the previous pixels of that file are lost.
                    BufferedImage quelle = ImageIO.read(file);
                    // Tolerance 25 is used here and in every other match in this method, so
                    // images, design colors and menu colors are selected by the same closeness
                    // rule.
                    BufferedImage ziel = ImageConverter.replaceColor(quelle, basisFarbe, neueHauptfarbe, 25);
                    // Flushing the source and target after use releases their cached image
                    // resources before the loop moves to the next file.
                    quelle.flush();

                    ImageIO.write(ziel, "png", file);
                    ziel.flush();
                }

                // designfarben recolorn
                for (DesignColor dc : DesignColor.getAll()) {
                    Color oldColor = config.getDesign().getColor(dc);
                    // Only entries flagged as system colors with a non-null value are compared.
                    // Non-system colors keep their value even when they equal the old main color.
                    if (dc.isSystem() && (oldColor != null) && (ImageConverter.matchesColor(oldColor, basisFarbe, 25))) {
                        config.getDesign().setColor(dc, neueHauptfarbe);
                    }
                }

                // mainmenu recolorn
                MainMenuStyleConfig tbsm = config.getDesign().getShadowConfig();
                // Without a shadow config the main menu style is skipped, and the rest of the
                // method still runs.
                if (tbsm != null) {
                    // Every line in this block follows one rule: a property takes the new main
                    // color when it matches the old one within tolerance 25, and otherwise is set
                    // back to its current value unchanged.
                    tbsm.setBackgroundColor(ImageConverter.matchesColor(tbsm.getBackgroundColor(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getBackgroundColor());
                    tbsm.setBackgroundGradient1(ImageConverter.matchesColor(tbsm.getBackgroundGradient1(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getBackgroundGradient1());
                    tbsm.setBackgroundGradient2(ImageConverter.matchesColor(tbsm.getBackgroundGradient2(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getBackgroundGradient2());

                    tbsm.setButtonTextColor(ImageConverter.matchesColor(tbsm.getButtonTextColor(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getButtonTextColor());
                    tbsm.setButtonSelectionTextColor(ImageConverter.matchesColor(tbsm.getButtonSelectionTextColor(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getButtonSelectionTextColor());
                    tbsm.setButtonHoverTextColor(ImageConverter.matchesColor(tbsm.getButtonHoverTextColor(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getButtonHoverTextColor());

                    tbsm.setSeparatorColor(ImageConverter.matchesColor(tbsm.getSeparatorColor(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSeparatorColor());
                    tbsm.setBorderColor(ImageConverter.matchesColor(tbsm.getBorderColor(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getBorderColor());

                    tbsm.setSimpleButtonColor(ImageConverter.matchesColor(tbsm.getSimpleButtonColor(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonColor());
                    tbsm.setSimpleButtonSelectionColor(ImageConverter.matchesColor(tbsm.getSimpleButtonSelectionColor(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonSelectionColor());
                    tbsm.setSimpleButtonHoverColor(ImageConverter.matchesColor(tbsm.getSimpleButtonHoverColor(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonHoverColor());

                    tbsm.setSimpleButtonGradient1(ImageConverter.matchesColor(tbsm.getSimpleButtonGradient1(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonGradient1());
                    tbsm.setSimpleButtonGradient2(ImageConverter.matchesColor(tbsm.getSimpleButtonGradient2(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonGradient2());
                    tbsm.setSimpleButtonGradient3(ImageConverter.matchesColor(tbsm.getSimpleButtonGradient3(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonGradient3());
                    tbsm.setSimpleButtonGradient4(ImageConverter.matchesColor(tbsm.getSimpleButtonGradient4(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonGradient4());

                    tbsm.setSimpleButtonSelectionGradient1(ImageConverter.matchesColor(tbsm.getSimpleButtonSelectionGradient1(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonSelectionGradient1());
                    tbsm.setSimpleButtonSelectionGradient2(ImageConverter.matchesColor(tbsm.getSimpleButtonSelectionGradient2(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonSelectionGradient2());
                    tbsm.setSimpleButtonSelectionGradient3(ImageConverter.matchesColor(tbsm.getSimpleButtonSelectionGradient3(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonSelectionGradient3());
                    tbsm.setSimpleButtonSelectionGradient4(ImageConverter.matchesColor(tbsm.getSimpleButtonSelectionGradient4(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonSelectionGradient4());

                    tbsm.setSimpleButtonHoverGradient1(ImageConverter.matchesColor(tbsm.getSimpleButtonHoverGradient1(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonHoverGradient1());
                    tbsm.setSimpleButtonHoverGradient2(ImageConverter.matchesColor(tbsm.getSimpleButtonHoverGradient2(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonHoverGradient2());
                    tbsm.setSimpleButtonHoverGradient3(ImageConverter.matchesColor(tbsm.getSimpleButtonHoverGradient3(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonHoverGradient3());
                    tbsm.setSimpleButtonHoverGradient4(ImageConverter.matchesColor(tbsm.getSimpleButtonHoverGradient4(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonHoverGradient4());

                    tbsm.setSimpleButtonBorderColor(ImageConverter.matchesColor(tbsm.getSimpleButtonBorderColor(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonBorderColor());
                    tbsm.setSimpleButtonSelectionBorderColor(ImageConverter.matchesColor(tbsm.getSimpleButtonSelectionBorderColor(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonSelectionBorderColor());
                    tbsm.setSimpleButtonHoverBorderColor(ImageConverter.matchesColor(tbsm.getSimpleButtonHoverBorderColor(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonHoverBorderColor());

                    tbsm.setSimpleButtonSelectionUnderscoreColor(ImageConverter.matchesColor(tbsm.getSimpleButtonSelectionUnderscoreColor(), basisFarbe, 25) ? neueHauptfarbe : tbsm.getSimpleButtonSelectionUnderscoreColor());
                }

                // Rückfrage für hellere Selektionsfarbe der Treefarbe
                if (MessageDialogs.showQuestion("!!Möchten Sie eine hellere Farbe für Selektionen vergeben?") == ModalResult.YES) {
                    // The reference is read after the first pass. If treeSelectionBackground was a
                    // system color matching the old main color, it already holds the new main
                    // color here. In that case the dialog starts with that color preselected.
                    final Color trefbasisFarbe = config.getDesign().getColor(DesignColor.treeSelectionBackground);
                    // A null result skips the second pass, but the method still saves and returns
                    // true because the main color change already happened.
                    Color neueTrefbasisFarbe = ColorChooser.showDialog("!!Helle Selektionsfarbe wählen", trefbasisFarbe);
                    if (neueTrefbasisFarbe != null) {
                        // This pass touches only design colors; PNG files and main menu style
                        // colors are not revisited with the selection color.
                        for (DesignColor dc : DesignColor.getAll()) {
                            Color oldColor = config.getDesign().getColor(dc);
                            if (dc.isSystem() && (oldColor != null) && (ImageConverter.matchesColor(oldColor, trefbasisFarbe, 25))) {
                                config.getDesign().setColor(dc, neueTrefbasisFarbe);
                            }
                        }
                    }
                }

                // speichern
                config.writeCustomDesignXml();

                // und abschließend tip wegen browser cache refresh
                if (AbstractApplication.isJ2EE()) {
                    // The hint is only shown when the application runs as J2EE; desktop runs get
                    // no message after a successful change.
                    MessageDialogs.showMessage("!!Hauptfarben wurden geändert. Sie müssen evtl. den Browser-Cache leeren und die Anwendung im Browser neu starten um die neuen Farben durchgängig zu sehen.");
                }


                // True means the user picked a main color and the design was written, regardless
                // of whether the second pass was confirmed.
                return true;
            } else {
                return false;
            }
        } catch (Throwable ex) {
            // The exception's message is passed to the error dialog. False is returned here even
            // though images or colors may already have been changed before the failure.
            MessageDialogs.showError(ex.getMessage(), "!!Es ist ein Fehler aufgetreten.");
            return false;
        }
    }

}
