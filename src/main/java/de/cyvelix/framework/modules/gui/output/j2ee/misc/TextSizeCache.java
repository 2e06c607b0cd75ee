/*
 * Collects browser text samples for one font, given by CSS name, size and style, and estimates how
 * far browser rendering of other texts differs from the server's. addReference fills it with one
 * sample per distinct text. BrowserInfo.findFontMetrics selects caches through matchesFont and
 * getFontSize and calls measureText.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.misc;

import de.cyvelix.framework.modules.gui.controls.misc.DoubleSize;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.HTMLUtils;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

public class TextSizeCache {

	private Font font;
	private Map<String, BrowserTextReference> references;

	public TextSizeCache(String fontname, int fontsize, int fontstyle) {
		// fontFromWebName resolves the name, then deriveFont applies the given style and size.
		this.font = BrowserInfo.fontFromWebName(fontname).deriveFont(fontstyle, fontsize);
		this.references = new HashMap<String, BrowserTextReference>();
	}

	public void addReference(Session2 session, String text, DoubleSize browserSize) {
		// A second sample with the same text replaces the first.
		references.put(text, new BrowserTextReference(session, text, browserSize, font));
	}


	public boolean matchesFont(Font otherFont, boolean withSize) {
		Font f = HTMLUtils.unwrapFont(otherFont);
		if (withSize) {
			return (font.getName().equals(f.getName())) && (font.getSize() == f.getSize()) && (font.getStyle() == f.getStyle());
		}
		return (font.getName().equals(f.getName()) && (font.getStyle() == f.getStyle()));
	}

	public int getFontSize() {
		return font.getSize();
	}


	/**
	 * Picks the sample whose length is closest to the text's: samples of 5 and 20 characters for
	 * an 8-character text give the 5-character one, and ties keep whichever HashMap yields first.
	 * Width is text length times that sample's per-character difference and height its height
	 * difference, each clamped at zero; with no samples the result is 0 by 0.
	 */
	public DoubleSize measureText(String text) {
		BrowserTextReference bestReference = null;
		for (BrowserTextReference ref : references.values()) {       // check all references to find the best one for calculation
			if (bestReference == null) {
				bestReference = ref;
			} else {
				int oldDelta = Math.abs(bestReference.getTextLength() - text.length());
				int newDelta = Math.abs(ref.getTextLength() - text.length());
				if (newDelta < oldDelta) {
					bestReference = ref;
				}
			}
		}
		if (bestReference == null) {
			return new DoubleSize(0, 0);
		}
		double estimatedWidth = text.length() * bestReference.getCharSpacing();
		double estimatedHeight = bestReference.getBaselineOffset();

		if (estimatedWidth < 0) {
			estimatedWidth = 0;
		}
		if (estimatedHeight < 0) {
			estimatedHeight = 0;
		}
		return new DoubleSize(estimatedWidth, estimatedHeight);
	}


}
