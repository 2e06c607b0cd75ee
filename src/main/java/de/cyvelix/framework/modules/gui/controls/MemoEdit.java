/*
 * Edits multi-line text through a button and a dialog, while the read-only text field beside the
 * button shows only a summary of that text. The button opens MemoDialog with the current title,
 * text and popup size, and a non-null result replaces the stored text. computeDisplayText turns
 * the stored text into the summary: nothing, the single line, or a translated line count. Popup
 * size and title are read from XML attributes and written back to XML and designer code, each
 * write passing the default value to compare against.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.dialogs.memo.MemoDialog;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.util.StringUtil;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MemoEdit extends GuiButtonTextField {

    /**
     * Default dialog title; writeXmlExtras and writeDesignerExtras pass it as the comparison value
     * for the title.
     */
    private static String DEFAULT_TITLE = "!!Mehrzeiligen Text bearbeiten";
    private static String EMPTY_TEXT = "";
    /**
     * setPopupHeight/Width change popupSize in place, so each instance takes a copy() of this
     * default rather than the object itself. The writers compare the current size against this
     * default.
     */
    private static GuiSize DEFAULT_POPUP_SIZE = new GuiSize(450, 400);

    private String title;
    /**
     * Full multi-line value; the inherited text field holds only the summary built by
     * computeDisplayText.
     */
    private String text;
    private GuiSize popupSize;

    public MemoEdit() {
        title = DEFAULT_TITLE;
        text = EMPTY_TEXT;
        popupSize = DEFAULT_POPUP_SIZE.copy();
        type = "memoedit";
        // The field is not editable, so the text changes only through the dialog or setText.
        setEditable(false);

        setButtonText("...");
        getButton().setMaximumWidth(30);
        getButton().setMaximumHeight(21);
    }

    @Override
    protected void fireButtonAction() {
        // A null result leaves text unchanged; any other result replaces it and the summary is
        // rebuilt.
        String result = MemoDialog.show(title, text, popupSize.getWidth(), popupSize.getHeight());
        if (result != null) {
            text = result;
            refreshText();
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (textField instanceof GuiTextField) {
            ((GuiTextField)textField).text = "";
        }
        // Rebuilds the field summary from the stored text.
        refreshText();
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl target) {
        super.onCopyCreated(target);
        if (target.isType("memoedit")) {
            MemoEdit memoEdit = (MemoEdit)target;
            // The target gets its own size object, so resizing one control's popup does not resize
            // the other's.
            memoEdit.popupSize = popupSize.copy();
            memoEdit.text = text;
        }
    }

    @Override
    public boolean isType(String typeName) {
        if (super.isType(typeName)) {
            return true;
        }
        // Also answers true for "buttonTextField", so code that checks for that type name handles
        // this control as one.
        if (typeName.equals("buttonTextField")) {
            return true;
        }
        return false;
    }

    // Intern
    private String computeDisplayText() {
        // Example: text "a\nb\nc" yields 3 lines, so the label gets "%d" replaced by "3"; exactly
        // one line is shown as is, and zero lines leave the field empty.
        List<String> lines = getTextLines();
        int count = lines.size();
        switch (count) {
            case 0:
                return ""; // keine leere Zeile vorgeben
            case 1:
                return lines.get(0);
            default: {
                String linesLabel = translate2("!!%d Zeilen");
                return linesLabel.replace("%d", String.valueOf(count));
            }
        }
    }

    // Intern
    private void refreshText() {
        // Calls super.setText on purpose: this class's setText stores the full text, so calling it
        // here would replace the text with its own summary.
        super.setText(computeDisplayText());
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element element) {
        super.readXmlExtras(loader, element);
        // Each attribute is optional; if it is absent, the value set by the constructor stays.
        if (element.hasAttribute("popupHeight")) {
            setPopupHeight(loader.getIntAttribute(element, "popupHeight"));
        }
        if (element.hasAttribute("popupWidth")) {
            setPopupWidth(loader.getIntAttribute(element, "popupWidth"));
        }
        if (element.hasAttribute("popupTitle")) {
            setTitle(loader.getRawAttribute(element, "popupTitle"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document document, Element element) {
        super.writeXmlExtras(xmlWriter, document, element);
        xmlWriter.setAttributeIfChanged(element, "popupHeight", popupSize.getHeight(), DEFAULT_POPUP_SIZE.getHeight());
        xmlWriter.setAttributeIfChanged(element, "popupWidth", popupSize.getWidth(), DEFAULT_POPUP_SIZE.getWidth());
        xmlWriter.addAttribute(element, "popupTitle", title, DEFAULT_TITLE);
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        super.writeDesignerExtras(codeWriter);
        codeWriter.appendIntProperty(this, "setPopupHeight", getPopupHeight(), DEFAULT_POPUP_SIZE.getHeight());
        codeWriter.appendIntProperty(this, "setPopupWidth", getPopupWidth(), DEFAULT_POPUP_SIZE.getWidth());
        codeWriter.appendNamedProperty(this, "setTitle", getTitle(), DEFAULT_TITLE);
    }

    @DesignerProperty
    public int getPopupHeight() {
        return popupSize.getHeight();
    }

    public void setPopupHeight(int popupHeight) {
        popupSize.setHeight(popupHeight);
    }

    @DesignerProperty
    public int getPopupWidth() {
        return popupSize.getWidth();
    }

    public void setPopupWidth(int popupWidth) {
        popupSize.setWidth(popupWidth);
    }

    public List<String> getTextLines() {
        // getText returns this full text, and this method splits it at "\n" for both the summary
        // and callers.
        return StringUtil.splitTokens(text, "\n", true);
    }

    @DesignerProperty
    @Override
    public String getText() {
        return text;
    }


    @Override
    public void setText(String text) {
        // An unchanged value returns early and skips the refresh; null is stored as "", so text is
        // never null after this call.
        if (this.text != null && this.text.equals(text)) {
            return;
        }
        if (text == null) {
            text = "";
        }

        this.text = text;
        refreshText();
    }


    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    @DesignerProperty
    public String getTitle() {
        return title;
    }

}
