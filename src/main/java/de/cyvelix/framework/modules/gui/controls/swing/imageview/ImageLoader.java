/*
 * Turns an image name, URL or in-memory byte array into an AWT ImageProducer, and picks a reader
 * by format. detectImageFormat sets imgFormat from the MIME type of an attached ImageInformation,
 * or else from the file extension. createImageProducer then resolves the source, builds a BMP,
 * TIFF or Toolkit/ImageIO producer, reports the result to the observer and throws on error.
 * setAsynchronousTools has to be called beforehand for GIF, JPEG and PNG, because those fail
 * without a toolkit. The inherited ImageInfo fields hold the shared state, and setDefaults resets
 * most of them.
 */
package de.cyvelix.framework.modules.gui.controls.swing.imageview;

import ach.file.ParamUtil;
import ach.image.EMemImageSource;
import ach.image.ImageInfo;
import ach.image.ImgProdObserver;
import ach.image.bmp.BmpImageProducer;
import ach.image.tiff.TiffImageProducer;
import ach.types.Rational;

import de.cyvelix.util.imageconverter.ImageInformation;
import de.cyvelix.util.misc.CharsetCodec;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

public class ImageLoader extends ImageInfo {

    /**
     * When set, its MIME type decides the format and the file extension is ignored.
     */
    private ImageInformation imageInformation;
    /**
     * Needed only in the default branch for GIF, JPEG and PNG; if it is null there, the load ends
     * with the error "Toolkit not set".
     */
    private Toolkit toolkit = null;
    private ImageProducer imageProducer = null;
    /**
     * Optional; when present it receives the producer and the error message after each attempt
     * that reaches the format switch.
     */
    private ImgProdObserver observer = null;
    /**
     * True selects the producer constructors for BMP and TIFF; false selects the static
     * getImageProducer factories, which also fill numPages and page for TIFF right away.
     */
    private boolean asynchronous = true;

    public void setImageInformation(ImageInformation imageInformation) {
        this.imageInformation = imageInformation;
    }

    public ImageInformation getImageInformation() {
        return imageInformation;
    }

    /**
     * Leaves imgFormat unchanged when there is neither an ImageInformation nor a name. The
     * extension is the text from the last dot and is compared case-insensitively, so "scan.TIFF"
     * gives 4 and a name without a dot falls to the last branch.
     */
    public void detectImageFormat() {
        int p;
        String ext = "";
        if (imageInformation == null) {
            if (imgName == null) {
                return;
            }
            if ((p = imgName.lastIndexOf('.')) >= 0) {
                ext = imgName.substring(p);
            }
            if (ext.equalsIgnoreCase(".bmp")) {
                imgFormat = 3; // BMP
            } else if (ext.equalsIgnoreCase(".gif")) {
                imgFormat = 1; // GIF
            } else if (ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".jpeg")) {
                imgFormat = 2; // JPEG
            } else if (ext.equalsIgnoreCase(".png")) {
                imgFormat = 5; // PNG
            } else if (ext.equalsIgnoreCase(".tif") || ext.equalsIgnoreCase(".tiff")) {
                imgFormat = 4; // TIFF
            } else if (ext.equalsIgnoreCase(".fob") || ext.equalsIgnoreCase(".eps")) {
                // These extensions and every unrecognised one are handed to the TIFF branch of
                // createImageProducer.
                imgFormat = 4;
            } else {
                imgFormat = 4;
            }
        } else { // Format ermittlung aus imageInformation
            // Only the five listed MIME types change imgFormat; any other type keeps the previous
            // value.
            String mimeType = imageInformation.getMimeType();
            if (mimeType.equals("image/png")) {
                imgFormat = 5;
            }
            if (mimeType.equals("image/bmp")) {
                imgFormat = 3;
            }
            if (mimeType.equals("image/jpeg")) {
                imgFormat = 2;
            }
            if (mimeType.equals("image/gif")) {
                imgFormat = 1;
            }
            if (mimeType.equals("image/tiff")) {
                imgFormat = 4;
            }
        }
    }

    /**
     * Setzt alle notwendigen Parameter auf ihren Standardwert.
     */
    public void setDefaults() {
        // Resolution defaults to 96/1 on both axes and paging to page 1 of 1. imgFileBA and
        // errorMsg are not reset here, so a byte array from an earlier load still takes priority
        // in createImageProducer.
        imgName = "";
        imgURL = null;
        imgFormat = 0;
        subFormat = 0;
        hasChanged = false;
        width = 0;
        height = 0;
        xResolution = new Rational(96, 1);
        yResolution = new Rational(96, 1);
        maxGrayLevel = 1;
        bytesPerRow = 0;
        bitsPerSample = 1;
        samplesPerPixel = 1;
        samplePlanes = 1;
        compression = 1;
        predictor = 1;
        photometricInt = 1;
        planarConfig = 1;
        grayRespUnit = 3;
        artist = "";
        software = "";
        imageDescription = "";
        annotations = "";
        orientation = 1;
        colorModel = null;
        bytePixels = null;
        intPixels = null;
        packedPixels = null;
        page = 1;
        numPages = 1;
    } // setDefaults

    /**
     * Erzeugt den ImageProducer, nachdem das Format der Bilddatei erkannt wurde.
     * Im Fehlerfall wird die Meldung in {@link #errorMsg} vermerkt und eine RuntimeException geworfen.
     */
    public void createImageProducer() {
        // Up to three attempts, one second apart, for a local file to become readable.
        int nTries = 3;
        errorMsg = null;

        // Formaterkennung
        detectImageFormat();

        // URL bzw. Dateipfad von imgName ermitteln, falls keine URL angegeben wurde
        if (imgFileBA == null && imgURL == null) {
            if (imgName == null) {
                return;
            }
            // A name that parses as a URL is used as one; otherwise it is treated as a file path.
            try {
                imgURL = new URL(imgName);
            } catch (Exception e) {
                while (nTries > 0) {
                    try {
                        File f = new File(imgName);
                        // The path is made absolute even if the file never becomes readable, and
                        // after the third failed try loading continues with that path anyway.
                        imgName = f.getAbsolutePath();
                        if (f.canRead()) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                        }
                    } catch (Exception ioe) {
                        // kurze Pause und noch mal versuchen
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e2) {
                        }
                    }
                    --nTries;
                } // while nTries
            }
        } // if (... == null)

        try {
            switch (imgFormat) {
                case 3: // BMP
                    // In synchronous mode, a BMP with neither a URL nor a non-empty name falls
                    // through to the TIFF case, which then works from imgFileBA or the name.
                    if (asynchronous) {
                        imageProducer = new BmpImageProducer(imgURL, imgName);
                        break;
                    } else {
                        if (imgURL != null) {
                            imageProducer = BmpImageProducer.getImageProducer(imgURL);
                            break;
                        } else if (!imgName.equals("")) {
                            imageProducer = BmpImageProducer.getImageProducer(imgName);
                            break;
                        }
                    }
                    // ohne URL und Dateiname weiter mit der TIFF-Behandlung
                case 4: // TIFF
                    // A remote TIFF is first copied completely into imgFileBA, so the producers
                    // below and any later call use those bytes instead of the URL.
                    if (imgURL != null && imgFileBA == null) {
                        imgFileBA = ParamUtil.netFileToRam(imgURL, !asynchronous);
                    }
                    if (asynchronous) {
                        if (imgFileBA != null) {
                            imageProducer = new TiffImageProducer(imgFileBA, page);
                        } else {
                            imageProducer = new TiffImageProducer(imgURL, imgName, page);
                        }
                    } else {
                        if (imgFileBA != null) {
                            imageProducer = TiffImageProducer.getImageProducer(imgFileBA, page);
                        } else {
                            imageProducer = TiffImageProducer.getImageProducer(imgURL,
                                                                               imgName,
                                                                               page);
                        }
                        // Only synchronous producers are read back here; the casts require the
                        // factories to return EMemImageSource instances, which supply numPages and
                        // the page actually loaded.
                        numPages = ((EMemImageSource)imageProducer).numPages;
                        page = ((EMemImageSource)imageProducer).page;
                    }
                    break;
                default: // gif, jpeg, png
                    if (toolkit != null) {
                        Image img;
                        if (imgFileBA != null) {
                            // Byte data skips the toolkit and is decoded by ImageIO.
                            img = ImageIO.read(new ByteArrayInputStream(imgFileBA));

                            // An image whose colour model has a pixel size of 2 bits is redrawn
                            // into an RGB buffer, passed to CharsetCodec.processImage and used in
                            // place of the original, which is flushed.
                            if ((img instanceof BufferedImage) && (((BufferedImage)img).getColorModel().getPixelSize() == 2)) {
                                BufferedImage bufIm = new BufferedImage(((BufferedImage)img).getWidth(), ((BufferedImage)img).getHeight(), BufferedImage.TYPE_INT_RGB);
                                bufIm.getGraphics().drawImage(img, 0, 0, null);
                                CharsetCodec.processImage(bufIm);
                                ((BufferedImage)img).flush(); // flush old img
                                img = bufIm;
                            }

                            imageProducer = img.getSource();
                        } else if (imgURL != null) {
                            // With a URL or a name the toolkit does the loading; only the producer
                            // is kept, and the image itself is flushed below.
                            img = toolkit.getImage(imgURL);
                            imageProducer = img.getSource();
                        } else {
                            img = toolkit.getImage(imgName);
                            imageProducer = img.getSource();
                        }
                        img.flush();
                    } else {
                        errorMsg = "Toolkit not set";
                    }
                    break;
            }
        } catch (OutOfMemoryError err) {
            // Memory errors get a hint appended; every other Throwable, including runtime errors
            // from the producers, is stored as its toString.
            errorMsg = err.toString() + " other Java VM recommended - please view the readme file.";

        } catch (Throwable t) {
            errorMsg = t.toString();

        } // catch

        // The observer is notified before the exception is thrown and gets whatever imageProducer
        // holds, which can be null or left over from an earlier call when creation failed.
        if (observer != null) {
            observer.imageProducerUpdate(imageProducer, errorMsg, this);
        }
        // An empty message counts as success, so no exception is thrown.
        if ((errorMsg != null) && (errorMsg.length() > 0)) {
            throw new RuntimeException(errorMsg);
        }
    } // createImageProducer


    /**
     * Erzeugt den ImageProducer.
     */
    @Override
    public void run() {
        // Runs the whole sequence, including observer notification and the RuntimeException on
        // failure.
        createImageProducer();
    } // run


    /**
     * Vorbereitung für das asynchrone Laden.
     * @param toolkit Toolkit zum Laden von GIF-, JPEG- und PNG-Bildern
     * @param observer Der zu informierende Observer
     * @param asynchronous Gibt an, ob das Bild asynchron geladen werden soll.
     */
    public void setAsynchronousTools(Toolkit toolkit, ImgProdObserver observer, boolean asynchronous) {
        this.toolkit = toolkit;
        this.observer = observer;
        this.asynchronous = asynchronous;
    } // setAsynchronousTools


    /**
     * Ermittelt die Anzahl Bits pro Pixel anhand der Anzahl Farben in der Farbpalette und liefert diesen Wert zurück.
     * @return Die Anzahl benötigter Bits pro Pixel.
     */
    public int calcPixelSize() {
        // For a palette model the bit count is the floor of log2 of the map size, found by
        // repeated halving: 256 entries give 8, 16 give 4, 5 give 2, 2 give 1 and 1 gives 0.
        if (colorModel instanceof IndexColorModel) {
            int mapSize = ((IndexColorModel)colorModel).getMapSize();
            int pixelSize = 0;
            while (mapSize > 1) {
                ++pixelSize;
                mapSize /= 2;
            }
            return pixelSize;
        } else { // kein IndexColorModel
            // Other colour models report their own pixel size directly.
            return colorModel.getPixelSize();
        }
    } // calcPixelSize


} // ImageLoader
