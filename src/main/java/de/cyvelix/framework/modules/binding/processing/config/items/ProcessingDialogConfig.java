/*
 * Shows a message dialog as a processing step. The title and message are multilingual texts,
 * translated at run time and then filled with placeholder values drawn in order from the
 * configured data access items. The result is shown with the look chosen by the message type, and
 * the same list of values feeds both title and message.
 */
package de.cyvelix.framework.modules.binding.processing.config.items;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.processing.ProcessingContext;
import de.cyvelix.framework.modules.binding.processing.dataaccess.DataAccessConfig;
import de.cyvelix.framework.modules.binding.processing.dataaccess.DataAccessConfigs;
import de.cyvelix.framework.modules.binding.processing.config.ProcessingItemConfig;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialog;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Show a message dialog.
 */
public class ProcessingDialogConfig extends ProcessingItemConfig {

    /**
     * Each constant picks the MessageDialog call that is used: NORMAL keeps the default
     * showMessage, while WARNING and ERROR override show to use showWarning and showError.
     */
    public enum MSG_TYPE {
        NORMAL, WARNING {
            @Override
            public void show(String message, String title) {
                MessageDialog.showWarning(message, title);
            }
        },
        ERROR {
            @Override
            public void show(String message, String title) {
                MessageDialog.showError(message, title);
            }
        };

        public void show(String message, String title) {
            MessageDialog.showMessage(message, title);
        }
    }

    public static final String TYPE = "processingUserDialog";

    private EtkMultiSprache title;
    private EtkMultiSprache message;
    /**
     * Defaults to NORMAL, so a config that sets no type shows a plain message.
     */
    private MSG_TYPE msgType = MSG_TYPE.NORMAL;
    private DataAccessConfigs dataAccess;

    public ProcessingDialogConfig() {
        super(TYPE);
    }

    public EtkMultiSprache getTitle() {
        return title;
    }

    public void setTitle(EtkMultiSprache title) {
        this.title = title;
    }

    public EtkMultiSprache getMessage() {
        return message;
    }

    public void setMessage(EtkMultiSprache message) {
        this.message = message;
    }

    public MSG_TYPE getMsgType() {
        return msgType;
    }

    public void setMsgType(MSG_TYPE msgType) {
        this.msgType = msgType;
    }

    public DataAccessConfigs getDataAccess() {
        return dataAccess;
    }

    public void setDataAccess(DataAccessConfigs dataAccess) {
        this.dataAccess = dataAccess;
    }

    @Override
    public ConfigItem createEmpty() {
        return new ProcessingDialogConfig();
    }

    @Override
    public void setValue(DataContext ctx, ProcessingContext resolver) {
        // Pre process data calculated from a data source.
        List<String> params = new ArrayList<>();
        // A null or empty access list leaves params empty. Otherwise each item's string is added
        // in list order, so the position in the list decides the order in which
        // StrUtils.replacePlaceholders receives the values.
        if (dataAccess != null && dataAccess.size() > 0) {
            for (DataAccessConfig da : dataAccess) {
                params.add(da.getString(ctx, resolver));
            }
        }
        String title = Translator.translate(this.title);
        String msg = Translator.translate(this.message);
        // The message is passed first and the title second, matching the show signature, and both
        // are filled from the same params list.
        msgType.show(StrUtils.replacePlaceholders(msg, params), StrUtils.replacePlaceholders(title, params));
    }
}
