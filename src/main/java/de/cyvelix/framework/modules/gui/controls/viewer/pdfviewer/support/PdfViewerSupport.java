/*
 * Declares an empty public class that has no fields or methods.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.pdfviewer.support;

public class PdfViewerSupport {

}
