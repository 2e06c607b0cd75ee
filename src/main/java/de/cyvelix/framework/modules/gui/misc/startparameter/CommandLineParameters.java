/*
 * Collects command line arguments as start parameters. An argument that names a parameter file
 * pulls in each line of that file as a further parameter. The constructor loads a file as soon as
 * its argument is met. Only after all arguments are processed does it delete the file, if
 * auto-delete was requested.
 */
package de.cyvelix.framework.modules.gui.misc.startparameter;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.file.CloseCheckingReader;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;

import java.io.IOException;
import java.util.HashMap;

public class CommandLineParameters extends StartParameters {


    public CommandLineParameters(String[] commandLineArgs) {
        DWFile parameterFile = null;
        boolean autoDelete = false;

        // Every argument is also stored as a parameter, including the file and auto-delete ones. A
        // file's lines are added before the argument that named it, and a later entry with the
        // same name overwrites the earlier value.
        for (String curString : commandLineArgs) {
            if (StringUtil.startsWith(curString, "commandLineFile=", true)) {
                parameterFile = loadParameterFile(curString);
            }
            if (StringUtil.startsWith(curString, "commandLineFileAutoDelete=", true)) {
                autoDelete = isAutoDelete(curString);
            }
            this.addParameter(curString);
        }


        // Deletion runs after the loop, so the auto-delete argument may come before or after the
        // file argument. With several file arguments, only the last named file is deleted.
        if (autoDelete && (parameterFile != null)) {
            // Parameterfile kann nun geloescht werden
            parameterFile.delete();
        }
    }

    protected CommandLineParameters() {
    }

    public CommandLineParameters duplicate() {
        CommandLineParameters result = new CommandLineParameters();
        result.parameters = new HashMap<>(this.parameters);
        result.parameterOrder = new ArrayListEx<>(this.parameterOrder);
        return result;
    }

    /**
     * Returns the file even when it is missing or not a regular file, in which case nothing is
     * read. A read error becomes a RuntimeException, which aborts the constructor.
     */
    private DWFile loadParameterFile(String curParam) {
        DWFile result = DWFile.createFromPath(curParam.substring("commandLineFile=".length()));
        if (result.exists() && result.isFile()) {
            // Parameter einlesen
            CloseCheckingReader reader = null;
            try {
                reader = result.openReader(TextEncoding.UTF_8);
                String curLine = null;
                while ((curLine = reader.readLine()) != null) {
                    addParameter(curLine);
                }
            } catch (IOException e) {
                throw new RuntimeException("Could not read parameter file: " + result.getAbsolutePath());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // Schliessen ist egal
                    }
                }
            }
        }
        return result;
    }

    private boolean isAutoDelete(String curParam) {
        // Only the value true, in any letter case, enables deletion.
        return curParam.substring("commandLineFileAutoDelete=".length()).equalsIgnoreCase("true");
    }

    @Override
    public StartParameters copy() {
        return duplicate();
    }
}
