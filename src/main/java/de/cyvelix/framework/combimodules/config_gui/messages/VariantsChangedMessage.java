package de.cyvelix.framework.combimodules.config_gui.messages;

/**
 * Diese Message wird verschickt, wenn die Liste der Varianten angepasst wurde
 */
public class VariantsChangedMessage extends ConfigMessage {

    public VariantsChangedMessage() {
        // Unlike the other messages, this type has no internal prefix. Purpose and variant are
        // empty.
        super("variantsChanged", "", "");
    }
}
