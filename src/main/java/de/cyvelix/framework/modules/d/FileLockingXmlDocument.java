/*
 * Reads and writes the XML file through a check that can be repeated while the file is locked.
 * load and save each wrap the inherited XmlDocument method in a FileAction, and runWithLock passes
 * that action to a TimeoutDialog whose isConditionMet runs it. Lock and access errors update the
 * dialog text and report the condition as unmet. Other failures are stored in a ValueHolder and
 * rethrown after the dialog is built. Reads happen only for existing files, while writes may
 * create the file.
 */
package de.cyvelix.framework.modules.d;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.TimeoutDialog;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.file.DWFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.FileLockInterruptionException;
import java.nio.channels.NonWritableChannelException;
import java.nio.channels.OverlappingFileLockException;

public class FileLockingXmlDocument extends XmlDocument {

    public FileLockingXmlDocument(String rootName) {
        super(rootName);
    }

    /**
     * XmlDocument's file constructor calls load, so the locking override below already applies
     * while this object is being constructed.
     */
    public FileLockingXmlDocument(DWFile file) throws IOException {
        super(file);
    }

    public FileLockingXmlDocument(InputStream stream) throws IOException {
        super(stream);
    }

    @Override
    public void load(final DWFile file) throws IOException {
        runWithLock(file, false, new FileAction() {
            @Override
            public boolean execute() throws Exception {
                // The qualified super call reaches XmlDocument.load directly; a plain load call
                // would re-enter this override and recurse.
                FileLockingXmlDocument.super.load(file);
                return true;
            }
        });
    }

    @Override
    public void save(final DWFile file, final boolean indent) throws IOException {
        // A document without a root writes nothing, not even an empty file.
        if (getRoot() != null) {
            writing = true;
            runWithLock(file, true, new FileAction() {
                @Override
                public boolean execute() throws Exception {
                    FileLockingXmlDocument.super.save(file, indent);
                    return true;
                }
            });
        }
    }

    /**
     * The base action reports unfinished; the anonymous subclasses return true once the inherited
     * load or save has completed.
     */
    private static class FileAction {

        public boolean execute() throws Exception {
            return false;
        }
    }

    /**
     * Returns the dialog after the action ran, or null when the file is null or, for reads, does
     * not exist.
     */
    private TimeoutDialog runWithLock(final DWFile file, final boolean canWriteEvenIfFileMissing, final FileAction action) throws IOException {
        if (file != null) {
            if (canWriteEvenIfFileMissing || file.exists()) {
                final ValueHolder<IOException> errorHolder = new ValueHolder<IOException>(null);
                final TimeoutDialog dlg = new TimeoutDialog("!!Die Datei ist von einem anderen Benutzer gesperrt", 20000L) {

                    @Override
                    public boolean isConditionMet() {
                        try {
                            return action.execute();
                        } catch (FileNotFoundException e) {
                            // A path that is not a regular file is final and its exception is kept
                            // for rethrow; an existing file that still cannot be opened is taken
                            // as held by another application and reported as unmet.
                            if (!file.isFile()) {
                                errorHolder.setValue(e);
                                return true;
                            } else {
                                setText(Translator.translate("!!Datei %1 wird von anderer Anwendung gesperrt und kann nicht gelesen werden", file.getPath()));
                                return false;
                            }
                        } catch (OverlappingFileLockException | NonWritableChannelException | FileLockInterruptionException e) {
                            // Lock conflicts, interrupted lock waits and locking through a
                            // read-only channel only set a lock message and report the condition
                            // as unmet.
                            setText(Translator.translate("!!Datei %1 ist gesperrt und kann nicht gelesen werden", file.getPath()));
                            return false;
                        } catch (Exception e) {
                            LogType logType;
                            // An interrupted thread is logged at debug level; every other failure
                            // is logged as an error.
                            if (e instanceof ClosedByInterruptException) {
                                logType = LogType.DEBUG;
                            } else {
                                logType = LogType.ERROR;
                            }
                            Logger2.log(LogCategory.XML, logType, "Thread: " + Thread.currentThread().getName() + " Failed to read or write '" + file.getPath() + "'. Caused by: " + e);
                            // Other exception types are wrapped so callers only ever see an
                            // IOException.
                            if (e instanceof IOException) {
                                errorHolder.setValue((IOException)e);
                            } else {
                                errorHolder.setValue(new IOException(e));
                            }
                            return true;
                        }
                    }
                };
                // An error recorded during the dialog's checks is rethrown here to the load or
                // save caller.
                if (errorHolder.getValue() != null) {
                    throw errorHolder.getValue();
                }
                return dlg;
            }
        }
        return null;
    }
}
