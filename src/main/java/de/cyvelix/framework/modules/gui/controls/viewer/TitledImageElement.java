/*
 * Builds an A4 document from a title, a subtitle and an image element supplied by a provider. The
 * title, when present, goes into the header above a horizontal rule, and the provider's element
 * becomes the body.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.misc.print.DocumentRenderer;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.documents.simple.DocumentElement;
import de.cyvelix.util.documents.simple.HorizontalRule;
import de.cyvelix.util.documents.simple.PageSetup;
import de.cyvelix.util.documents.simple.PdfDocument;
import de.cyvelix.util.documents.simple.SimpleDocument;
import de.cyvelix.util.documents.simple.TableElement;
import de.cyvelix.util.documents.simple.TableRow;
import de.cyvelix.util.documents.simple.TextElement;

public class TitledImageElement extends DocumentRenderer {

	private ImageContentProvider imageContent;

	public TitledImageElement(String title, String subtitle, ImageContentProvider imageContent) {
		super(PageSetup.A4, title, subtitle);
		this.imageContent = imageContent;
	}

	@Override
	protected boolean fillDocument(SimpleDocument pdfDocument) {
		// The header is added only when allEmpty reports the title as not empty.
		if (!StringUtil.allEmpty(new String[]{getTitle()})) {
			TableElement header = new TableElement(false, 0f);
			header.addChild(TableRow.wrapEachAligned(new TextElement(getTitle(), headingBoldStyle)));
			header.addChild(TableRow.wrapEachAligned(new HorizontalRule()));
			pdfDocument.addHeader(header);
		}

		// Bild darstellen
		DocumentElement imageElement = imageContent.getImageContentElement(pdfDocument);
		// A null element leaves the body empty, yet the method still reports success.
		if (imageElement != null) {
			pdfDocument.addBody(imageElement);
		}
		return true;
	}

	/**
	 * The provider gets the target document so that it can build its element for that document.
	 */
	interface ImageContentProvider {

		DocumentElement getImageContentElement(PdfDocument pdfDocument);
	}
}
