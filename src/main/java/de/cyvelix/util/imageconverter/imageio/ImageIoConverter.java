/*
 * Decodes, scales, rotates and encodes images with the JDK's javax.imageio and Java2D. Decoded
 * bytes become a BufferedImage inside a ConvertibleImage, and scale and rotate replace that image
 * in place. writeImageWithOptions encodes the current image in one of three ways: the whole image,
 * fixed-size PNG tiles, or one PNG region. The setScale and setRotation overrides run the
 * superclass version first and then apply the operation here. The static scaleImage and
 * scaleRegion shrink a BufferedImage either in a single draw or by repeated halving; getImageType
 * picks the pixel layout and createHintedGraphics picks rendering hints by ConversionType.
 */
package de.cyvelix.util.imageconverter.imageio;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.imageconverter.ConversionType;
import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.imageconverter.ImageConverterScaleMode;
import de.cyvelix.util.imageconverter.ImageInformation;
import de.cyvelix.util.imageconverter.ConvertibleImage;
import de.cyvelix.util.imageconverter.ImageConverterException;
import de.cyvelix.util.imageconverter.JavaConverter;
import de.cyvelix.util.j2ee.logging.AuthLogger;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

/**
 * Konvertierungsklasse welche die internen Java Methoden verwendet.
 */
public class ImageIoConverter extends JavaConverter {

	/**
	 * Command-line entry point. Arguments are parsed by the inherited parseArguments before the
	 * ImageConverter is built. The conversion then runs with a null logger, so the constructor's
	 * codec logging is skipped.
	 */
	public static void main(String[] args) throws ImageConverterException, IOException {
		parseArguments(args);
		ImageConverter ic = new ImageConverter(null, "", "", false, false, -1);
		runConversion(new ImageIoConverter(ic, null));
	}

	@Override
	protected String getMainClassName() {
		return ImageIoConverter.class.getName();
	}

	public ImageIoConverter(ImageConverter converter, AuthLogger logger) throws ImageConverterException {
		super(converter, logger);

		// This is a global ImageIO switch: streams are buffered in memory instead of temporary
		// files, for every ImageIO user in the JVM.
		ImageIO.setUseCache(false);

		// Verfügbare Codecs ermitteln und loggen
		StringBuilder reader = new StringBuilder();
		// ImageIO reports a format under several spellings, such as "jpg", "JPG" and "jpeg".
		// Lowercasing plus the contains check logs "jpg" once, while "jpg" and "jpeg" are still
		// both listed.
		String[] readerList = ImageIO.getReaderFormatNames();
		List<String> readerCodecsSet = new ArrayList<String>();
		for (String codec : readerList) {
			codec = codec.toLowerCase();
			if (!readerCodecsSet.contains(codec)) {
				if (reader.length() > 0) {
					reader.append(", ");
				}
				reader.append(codec);
				readerCodecsSet.add(codec);
			}
		}
		// Only an instance with a logger reports its codecs; main passes null.
		if (logger != null) {
			logger.logInfo("Converter ImageIO read  codecs: " + reader);
		}

		StringBuilder writer = new StringBuilder();
		// Writer names are collapsed the same way as the reader names above.
		String[] writerList = ImageIO.getWriterFormatNames();
		List<String> writerCodecsSet = new ArrayList<String>();
		for (String codec : writerList) {
			codec = codec.toLowerCase();
			if (!writerCodecsSet.contains(codec)) {
				if (writer.length() > 0) {
					writer.append(", ");
				}
				writer.append(codec);
				writerCodecsSet.add(codec);
			}
		}

		if (logger != null) {
			logger.logInfo("Converter ImageIO write codecs: " + writer);
		}
	}

	@Override
	public ConvertibleImage convert(byte[] bytez, String format, ImageInformation imageInformation) throws ImageConverterException {
		// An IOException from decoding is rethrown as ImageConverterException, keeping only its
		// message.
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(bytez);
			return new ConvertibleImage(readImage(bais), format, imageInformation);
		} catch (IOException e) {
			e.printStackTrace();
			throw new ImageConverterException(e.getMessage());
		}
	}

	@Override
	public ConvertibleImage createImage2(byte[] img, String mimeType, ImageInformation imageInformation) throws ImageConverterException {
		// The superclass result is not used; the returned image comes from convert on the same
		// bytes.
		super.createImage2(img, mimeType, imageInformation);
		return convert(img, mimeType, imageInformation);
	}

	@Override
	public void setScale(ConvertibleImage wImg, double scale, ImageConverterScaleMode scaleMode) throws ImageConverterException {
		super.setScale(wImg, scale, scaleMode);
		scale(wImg, scale, scaleMode);
	}

	@Override
	public void setRotation(ConvertibleImage wImg, ImageConverter.ROTATION_ANGLE angle) throws ImageConverterException {
		super.setRotation(wImg, angle);
		rotate(wImg, angle);
	}

	@Override
	public void scale(ConvertibleImage wImg, double scale, ImageConverterScaleMode scaleMode) throws ImageConverterException {
		try {
            // The target size is truncated toward zero. For example, 1000x750 at scale 0.333 gives
            // 333x249, since 249.75 becomes 249. AreaAveragingScaleFilter then averages all source
            // pixels that fall into each target pixel.
            int scaledW = (int) (wImg.getWidth() * scale);
            int scaledH = (int) (wImg.getHeight() * scale);
            AreaAveragingScaleFilter scaleFilter = new AreaAveragingScaleFilter(scaledW, scaledH);
			// A palette image is filtered from its RGB pixels: the filtered palette image failed
			// with a ClassCastException once it was drawn after loading.
			BufferedImage source = wImg.getBufferedImage(logger);
			if (source.getColorModel() instanceof IndexColorModel) {
				// With forceARGB false, the RGB copy carries alpha only when the palette has
				// alpha.
				source = ((IndexColorModel) source.getColorModel()).convertToIntDiscrete(source.getRaster(), false);
			}
			FilteredImageSource filteredSrc = new FilteredImageSource(source.getSource(), scaleFilter);
			// The stored result is a Toolkit Image produced from the filtered source, not a
			// BufferedImage.
			wImg.setImage(Toolkit.getDefaultToolkit().createImage(filteredSrc));
		} catch (Exception e) {
			e.printStackTrace();
			throw new ImageConverterException(e.getMessage());
		}
	}

	@Override
	public void rotate(ConvertibleImage wImg, ImageConverter.ROTATION_ANGLE angle) throws ImageConverterException {
		try {
			// Width and height swap only for 90 and 270 degrees; the image turns about its centre,
			// which is moved to the centre of the target.
			boolean swap = (angle.getDegrees() % 180) != 0;
			// Example: a 400x300 image at 90 degrees gives a 300x400 target. The transform moves
			// the source centre (200,150) to (150,200) and turns it there, so no corner ends up
			// outside the target.
			int width = swap ? wImg.getHeight() : wImg.getWidth();
			int height = swap ? wImg.getWidth() : wImg.getHeight();
			AffineTransform affTrans = new AffineTransform();
			affTrans.translate(width / 2.0, height / 2.0);
			affTrans.rotate(Math.toRadians(angle.getDegrees()));
			affTrans.translate(-wImg.getWidth() / 2.0, -wImg.getHeight() / 2.0);
			BufferedImage resultImg = wImg.createCompatibleImage(width, height, false);
			Graphics2D g2 = (Graphics2D) resultImg.getGraphics();
			// The BufferedImage is drawn with no ImageObserver because its pixels are already
			// loaded.
			g2.drawImage(wImg.getBufferedImage(logger), affTrans, null);
			g2.dispose();
			wImg.setImage(resultImg);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ImageConverterException(e.getMessage());
		}
	}

    @Override
    public void writeImageWithOptions(ConvertibleImage image, OutputStream output, String mimeType, String subType, double compression, boolean cacheOff, int tileTargetSize, Rectangle subRegion) throws IOException, ImageConverterException {
        // The three output paths are checked in order: tiling when tileTargetSize is above zero,
        // else a region when subRegion is set, else the whole image.
        if (tileTargetSize > 0) {
			if (mimeType.equals("image/png")) {
				String contentExt = "png";
                BufferedImage bufImage = image.getBufferedImage(logger);
				// Tiles go out row by row, left to right, and tiles on the right and bottom edges
				// are clipped. Example: 1000x700 with tiles of 512 yields 512x512, 488x512,
				// 512x188 and 488x188.
				for (int row = 0; row < bufImage.getHeight(); row += tileTargetSize) {
					for (int col = 0; col < bufImage.getWidth(); col += tileTargetSize) {
						int myTileWidth = tileTargetSize;
						int myTileHeight = tileTargetSize;
                        if (col + myTileWidth > bufImage.getWidth()) {
                            myTileWidth = bufImage.getWidth() - col;
						}
                        if (row + myTileHeight > bufImage.getHeight()) {
                            myTileHeight = bufImage.getHeight() - row;
						}
						BufferedImage sub = bufImage.getSubimage(col, row, myTileWidth, myTileHeight);
						// Tile in ByteArray Ausgabestream schreiben
						ByteArrayOutputStream tileOutStream = new ByteArrayOutputStream();
						ImageIO.write(sub, contentExt, tileOutStream);
						// Auf Ausgabestream aggregieren
						final byte[] tileData = tileOutStream.toByteArray();
						// Each tile's PNG byte count, passed through StringUtil.padLeft with '0'
						// and 10, comes before that tile's bytes. A reader can therefore split the
						// stream tile by tile.
						output.write(StringUtil.padLeft("" + tileData.length, '0', 10).getBytes());
						output.write(tileData);
						sub.flush();
					}
				}
			} else {
				throw new ImageConverterException("TILING SUPPORT ONLY FOR PNG IMAGES");
			}
		} else if (subRegion != null) {
			if (mimeType.equals("image/png")) {
				String contentExt = "png";
                BufferedImage bufImage = image.getBufferedImage(logger);
				// getSubimage shares pixels with bufImage. It throws RasterFormatException when
				// subRegion reaches outside the image.
				BufferedImage sub = bufImage.getSubimage(subRegion.x, subRegion.y, subRegion.width, subRegion.height);
				// Tile in ByteArray Ausgabestream schreiben
				ByteArrayOutputStream tileOutStream = new ByteArrayOutputStream();
				ImageIO.write(sub, contentExt, tileOutStream);

				// Auf Ausgabestream aggregieren
				final byte[] tileData = tileOutStream.toByteArray();
				// The region uses the same length-prefixed framing as a single tile.
				output.write(StringUtil.padLeft("" + tileData.length, '0', 10).getBytes());
				output.write(tileData);
				sub.flush();
			} else {
				throw new ImageConverterException("REGION SUPPORT ONLY FOR PNG IMAGES");
			}
		} else {
			// For a mime type not listed below, contentExt stays empty. ImageIO.write then finds
			// no writer for it and writes nothing.
			String contentExt = "";
			switch (mimeType) {
				case "image/png":
					contentExt = "png";
					break;
				case "image/jpeg":
					ImageWriter writer = null;
					try {
						// The first registered JPEG writer is used, with its default parameters.
						Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName("jpeg");
						if (iter.hasNext()) {
							writer = iter.next();
						}

						if (writer == null) {
							throw new ImageConverterException("NO JPG WRITE SUPPORT!");
						}

						ImageWriteParam iwp = writer.getDefaultWriteParam();
						// The type specifier comes from the image itself, so the default metadata
						// matches its pixel layout.
						ImageTypeSpecifier imageTypeSpecifier = new ImageTypeSpecifier(image.getRenderedImage(logger));
						IIOMetadata metadata = writer.getDefaultImageMetadata(imageTypeSpecifier, iwp);
						IIOImage iioImage = new IIOImage(image.getRenderedImage(logger), null, metadata);

						ImageOutputStream ios = ImageIO.createImageOutputStream(output);
						try {
							writer.setOutput(ios);
							writer.write(metadata, iioImage, iwp);
						} finally {
							// The stream closes before the writer is disposed. Errors from dispose
							// are swallowed so they cannot replace an exception from the write.
							ios.close();
						}
					} finally {
						if (writer != null) {
							try {
								writer.dispose();
							} catch (Throwable ablageFehler) {
							}
						}
					}
					// JPEG output is complete here, so the generic ImageIO.write below is skipped.
					return;
				case "image/bmp":
					contentExt = "bmp";
					break;
				case "image/gif":
					contentExt = "gif";
					break;
				case "image/tiff":
					throw new ImageConverterException("NO TIFF WRITE SUPPORT!");
			}

			ImageIO.write(image.getRenderedImage(logger), contentExt, output);
		}
	}

	public static BufferedImage readImage(InputStream bais) throws IOException {
		// ImageIO.read returns null when no registered reader accepts the stream.
		return ImageIO.read(bais);
	}

	/**
	 * Diese Methode löscht das ursprüngliche Image NICHT!!!
	 */
	public static BufferedImage scaleImage(BufferedImage bufImage, Rectangle region, int maxWidth, int maxHeight, ConversionType conversionType) {
		// Wenn Bildbereich angegeben, dann den Bereich schon vorher ausschneiden
		if ((region != null) && (!region.equals(new Rectangle(0, 0, bufImage.getWidth(), bufImage.getHeight())))) {
			// A region equal to the whole image skips cropping. The crop shares pixels with the
			// source, which is left untouched.
			bufImage = bufImage.getSubimage(region.x, region.y, region.width, region.height);
		}

		// Bei LIGHTNING_FAST und FAST wird zuerst ein BufferedImage mit der gewünschten
		// Größe im korrekten Color-Modus erzeugt und das Originalbild direkt hineingezeichnet. Die
		// Java2d-Engine interpoliert dann direkt schon beim Zeichnen in das neue BufferedImage.
		int type = getImageType(bufImage);

		// The fast modes draw once, stretching to exactly maxWidth x maxHeight; the aspect ratio
		// is the caller's concern. LIGHTNING_FAST gets no rendering hints, only the Src composite.
		if ((conversionType == ConversionType.LIGHTNING_FAST) || (conversionType == ConversionType.FAST)) {
			BufferedImage newPreviewImg = new BufferedImage(maxWidth, maxHeight, type);
			Graphics2D graphics = createHintedGraphics(newPreviewImg, conversionType);
			graphics.drawImage(bufImage, 0, 0, maxWidth, maxHeight, 0, 0, bufImage.getWidth(), bufImage.getHeight(), null);
			graphics.dispose();
			return newPreviewImg;
		}

		// Example: 2000x1500 down to 300x225. The first pass gives 1000x750, the second 500x375.
		// In the third, the width 250 is at or below 300, so both dimensions snap to 300x225 and
		// the loop ends.
		int previewWidth = maxWidth;
		int previewHeight = maxHeight;

		// Image shrink operation
		int orgWidth;
		int orgHeight;
		int w;
		int h;
		// Start with source image
		BufferedImage rescaledImg = bufImage;
		w = rescaledImg.getWidth();
		h = rescaledImg.getHeight();
		BufferedImage orgImg = null;
		Graphics2D g = null;

		// Bild schrittweise halbieren, bis die Zielgröße erreicht ist
		do {
			orgWidth = w;
			orgHeight = h;
			// New scaled size
			if (w > previewWidth) {
				// Math.ceil rounds odd sizes up, so 1001 halves to 501.
				w = (int) Math.ceil(w / 2.0d);
			}
			if (h > previewHeight) {
				h = (int) Math.ceil(h / 2.0d);
			}
			// letzter Schritt: exakt auf die Zielgröße setzen
			if ((h <= previewHeight) || (w <= previewWidth)) {
				// As soon as either dimension reaches the target, both take the exact target. A
				// source already at or below the target therefore gets a single draw, which may
				// enlarge it.
				w = previewWidth;
				h = previewHeight;
			}

			// Create optimally sized image and graphics
			if (orgImg == null) {
				// The buffer is created once, at the first pass's size. Later passes draw its
				// top-left area back into itself, ever smaller.
				orgImg = new BufferedImage(w, h, type);
				g = createHintedGraphics(orgImg, conversionType);
			}

			// Paint half-sized rescaledImg image
			g.drawImage(rescaledImg, 0, 0, w, h, 0, 0, orgWidth, orgHeight, null);
			// Swap images for next pass - if first pass, assign to
			// orgImg as expected behavior of swap
			rescaledImg = orgImg;
		} while (w != previewWidth);
		g.dispose();
		// The buffer may be larger than the target, so only its top-left target area is returned.
		return rescaledImg.getSubimage(0, 0, previewWidth, previewHeight);
	}

	private static int getImageType(BufferedImage bufImage) {
		// The type comes from a 1x1 image compatible with the graphics device. TYPE_CUSTOM becomes
		// RGB or ARGB depending on the source's transparency. TYPE_BYTE_BINARY becomes gray for a
		// 1-bit source and RGB otherwise.
		Graphics2D graphics = (Graphics2D) bufImage.getGraphics();
		BufferedImage tmp = null;
		int type = BufferedImage.TYPE_INT_RGB;
		try {
			tmp = graphics.getDeviceConfiguration().createCompatibleImage(1, 1);
			type = tmp.getType();
			if (type == BufferedImage.TYPE_CUSTOM) {
				type = bufImage.getTransparency() == Transparency.OPAQUE ?
						BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
			} else if (type == BufferedImage.TYPE_BYTE_BINARY) {
				if (bufImage.getColorModel().getPixelSize() == 1) {
					type = BufferedImage.TYPE_BYTE_GRAY;
				} else {
					type = BufferedImage.TYPE_INT_RGB;
				}
			}
		} finally {
			// The probe graphics and the 1x1 image are released even when the device query throws.
			graphics.dispose();
			if (null != tmp) {
				tmp.flush();
			}
		}
		return type;
	}

	private static Graphics2D createHintedGraphics(BufferedImage orgImg, ConversionType scaleMode) {
		Graphics2D g;
		g = orgImg.createGraphics();
		// FAST and SMOOTH share bilinear interpolation, quality colour rendering and dithering.
		// They differ in alpha interpolation, antialiasing and speed versus quality rendering. Any
		// other type gets no hints.
		if (scaleMode == ConversionType.FAST) {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		} else if (scaleMode == ConversionType.SMOOTH) {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		}

		// Src makes drawn pixels replace the destination, alpha included, instead of blending.
		// This matters because the halving loop draws over the previous pass.
		g.setComposite(AlphaComposite.Src);
		return g;
	}

	/**
	 * Skaliert den Bereich <code>region</code> des Bildes, siehe {@link #scaleImage}
	 */
	public static BufferedImage scaleRegion(BufferedImage bufImage, Rectangle region, int maxWidth, int maxHeight, ConversionType conversionType) {
		// Behaves exactly like scaleImage with a region.
		return scaleImage(bufImage, region, maxWidth, maxHeight, conversionType);
	}
}
