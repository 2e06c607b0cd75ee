/*
 * Stand-in for the ImageGear imaging library (accusoft.ig), a commercial library that no package
 * registry serves. The licensed library is not part of this build: IG_Utils.AllocateInstance
 * refuses every licence, so the converter built on it reports that it cannot start. The page
 * functions do their work through javax.imageio. The error stack that the library functions report into.
 */
package accusoft.ig;

import java.util.ArrayList;
import java.util.List;

/**
 * Error records of library calls. A failing function pushes a record and returns its number
 * (1 for the first record); number 0 addresses the most recent record.
 */
public class IG_IError {

    static final class Record {
        final boolean error;
        final int id;
        final String className;
        final String extraInfo;
        final int intValue;
        final String name;

        Record(boolean error, int id, String className, String extraInfo, int intValue, String name) {
            this.error = error;
            this.id = id;
            this.className = className;
            this.extraInfo = extraInfo;
            this.intValue = intValue;
            this.name = name;
        }
    }

    private final List<Record> records = new ArrayList<>();

    IG_IError() {
    }

    /**
     * Pushes an error record.
     *
     * @return the number of the new record, never 0
     */
    synchronized int push(int id, String className, String name, Throwable cause) {
        String info = (cause == null) ? "" : cause.toString();
        records.add(new Record(true, id, className, info, 0, name));
        return records.size();
    }

    synchronized Record get(int number) {
        if (records.isEmpty()) {
            return new Record(false, 0, "", "", 0, "no error");
        }
        int index = (number == 0) ? records.size() - 1 : number - 1;
        if ((index < 0) || (index >= records.size())) {
            throw new IndexOutOfBoundsException("No error record " + number + " (1.." + records.size() + ")");
        }
        return records.get(index);
    }

    /**
     * @return true for an error, false for a warning
     */
    public boolean GetType(int number) {
        return get(number).error;
    }

    public String GetName(int number) {
        return get(number).name;
    }

    public String GetExtraInfo(int number) {
        return get(number).extraInfo;
    }
}
