/*
 * Holds one sample text with its size as measured in the browser and as computed on the server in
 * the same font via HTMLUtils. From these it derives per-character width and overall height
 * differences between the two, which TextSizeCache scales.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.misc;

import de.cyvelix.framework.modules.gui.controls.misc.DoubleSize;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.HTMLUtils;

import java.awt.Font;

public class BrowserTextReference {

	private String text;
	private DoubleSize browserSize;
	private GuiSize serverSize;


	BrowserTextReference(Session2 session, String text, DoubleSize browserSize, Font font) {
		this.text = text;
		this.browserSize = browserSize;
		this.serverSize = HTMLUtils.getTextDimensionForSession(session, font, text);
	}

	/**
	 * Example: browser width 60, server width 50 and a 5-character text give 2.0 per character; an
	 * empty text yields a non-finite double.
	 */
	public double getCharSpacing() {
		return (browserSize.getWidth() - serverSize.getWidth()) / text.length();
	}


	public double getBaselineOffset() {
		return browserSize.getHeight() - serverSize.getHeight();
	}

	public int getTextLength() {
		return text.length();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("BrowserTextReference{");
		sb.append("text='").append(text).append('\'');
		sb.append(", browserSize=").append(browserSize);
		sb.append(", serverSize=").append(serverSize);
		sb.append('}');
		return sb.toString();
	}

}
