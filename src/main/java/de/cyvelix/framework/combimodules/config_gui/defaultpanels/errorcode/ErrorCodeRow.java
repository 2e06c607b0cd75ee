/*
 * Builds one table row with a text field for the code and a multi-language editor for its
 * messages, with both cells capped at the editor's height. Subclasses can set the editor's width
 * and starting language through the two protected hooks. setValue then picks which language the
 * editor shows.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.errorcode;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;

import java.util.List;

public class ErrorCodeRow extends TableRow {

    private GuiTextField errorCodeField;
    private MultiLangEdit valueField;
    private List<String> languages;

    /**
     * Without a language override, languages must hold at least one entry, since get(0) throws on
     * an empty list.
     */
    public ErrorCodeRow(List<String> languages) {
        super();
        this.languages = languages;
        errorCodeField = new GuiTextField();
        // Each component is registered with a supplier of its current HTML; the order of cells
        // here matches the column headers.
        addComponent(errorCodeField, () -> errorCodeField.getHtml());
        valueField = new MultiLangEdit(new EtkMultiSprache("", languages));
        if (getLanguageOverride() != null) {
            valueField.applyLanguage(getLanguageOverride()); // Sprache übersteuern, statt erster Sprache von languages
        } else {
            // Erster Sprache von languages ist die, die initial angezeigt werden soll
            valueField.setStartLanguage(languages.get(0));
        }
        valueField.setBackgroundColor(errorCodeField.getBackgroundColor());
        valueField.setMinimumWidth(getValueWidth());
        // Both cells are capped at the editor's layout height, so the text field is never taller
        // than the editor beside it.
        valueField.setMaximumHeight(valueField.getLayoutHeight());
        errorCodeField.setMaximumHeight(valueField.getLayoutHeight());
        addComponent(valueField, () -> valueField.getHtml());
    }

    /**
     * Subclasses override this to set the editor's minimum width.
     */
    protected int getValueWidth() {
        // Breite unspezifisch voreingestellt, bitte überschreiben
        return 100;
    }

    protected Language getLanguageOverride() {
        // Kann in einer Kind-Klasse überschrieben werden, um die Ausgangssprache vorzugeben.
        // Wenn hier null zurückgegeben wird, wird die erste Sprache in languages übernommen.
        return null;
    }


    public EtkMultiSprache getValue() {
        return valueField.getTextsCopy();
    }

    /**
     * After the texts are applied, a non-empty start language code that resolves to a language
     * other than the one shown gets selected; with no start code, the first entry of languages is
     * shown. Nothing is selected when languages is empty.
     */
    public void setValue(EtkMultiSprache value) {
        valueField.applyTexts(value);
        // Nach Setzen des EtkMultiSprache die Anzeigesprache auswählen

        if (!languages.isEmpty()) {
            if (StringUtil.allNonEmpty(new String[]{ valueField.getStartLanguageCode() })) {
                Language l = Language.fromCode(valueField.getStartLanguageCode());
                if (l != null) {
                    if (l != valueField.getCurrentLanguage()) {
                        valueField.selectLanguage(l);
                    }
                }
            } else {
                valueField.selectLanguage(Language.fromCode(languages.get(0)));
            }
        }

    }

    public String getErrorCode() {
        return errorCodeField.getText();
    }

    public void setErrorCode(String errorCode) {
        errorCodeField.setText(errorCode);
    }


    /**
     * Switches the language the editor shows; ErrorCodeConfigItem calls this for rows it builds
     * while a display language is set.
     */
    public void setLanguage(Language newlanguage) {
        valueField.applyLanguage(newlanguage);
    }
}
