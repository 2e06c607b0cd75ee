/*
 * Serializes the private instance fields of a subclass into a flat data block for a WM_COPYDATA
 * message, and decodes such a block back into those fields. write(), read() and size() all walk
 * the list from getSerializableFields() in the same order. They place int fields in 4 bytes, long
 * fields in 8, boolean fields in 1 byte and strings as zero-terminated encoded bytes, packed
 * together. write() also stores the block length in cbData and getMessageId() in dwData, and the
 * receiving window procedure uses dwData to pick the subclass.
 */
package de.cyvelix.util.ipc;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.BaseTSD;
import com.sun.jna.platform.win32.WinUser;

import de.cyvelix.util.collections.list.ArrayListEx;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * Wrapper class for a {@link com.sun.jna.platform.win32.WinUser.COPYDATASTRUCT}.
 */
public abstract class CopyDataStructure extends WinUser.COPYDATASTRUCT {

    public CopyDataStructure() {
    }

    /**
     * Structure.newInstance calls this constructor on the receiving side. The block must hold the
     * fields in the same order and sizes that write() produced.
     */
    public CopyDataStructure(Pointer lpData) {
        this.lpData = lpData;
        read();
    }

    /**
     * Custom function used to identify the true message type
     *
     * @return the identifier
     */
    abstract protected int getMessageId();

    /**
     * Names of the serialized fields in the order in which they are written to the data block.
     *
     * @return the field names
     */
    abstract protected List<String> getSerializedFieldOrder();

    @Override
    public void write() {
        // For an int, a long and a boolean field the block is 13 bytes, and the fields land at
        // offsets 0, 4 and 12.
        lpData = new Memory(size());

        int offset = 0;
        List<Field> fields = getSerializableFields();
        try {
            for (Field field : fields) {

                int fieldSize = getFieldSize(field);
                if (isIntField(field)) {
                    // A null Integer, Long or Boolean fails on unboxing with a
                    // NullPointerException, and this method does not catch it.
                    int value = getFieldValue(field, Integer.class);
                    lpData.setInt(offset, value);
                } else if (isLongField(field)) {
                    long value = getFieldValue(field, Long.class);
                    lpData.setLong(offset, value);
                } else if (isStringField(field)) {
                    String value = getFieldValue(field, String.class);
                    lpData.setString(offset, value);
                } else if (isBooleanField(field)) {
                    boolean value = getFieldValue(field, Boolean.class);
                    byte byteInt = (byte)(value ? 1 : 0);
                    lpData.setByte(offset, byteInt);
                }

                // A field of any other type writes nothing and adds zero to the offset, as
                // getFieldSize returns 0 for it.
                offset += fieldSize;
            }
        } catch (IllegalAccessException exception) {
            exception.printStackTrace();
        }

        cbData = offset;
        dwData = new BaseTSD.ULONG_PTR(getMessageId());

        // super.write() copies dwData, cbData and lpData into this structure's own native memory,
        // whose address IpcWindow sends as LPARAM.
        super.write();
    }

    @Override
    public int size() {
        List<Field> fields = getSerializableFields();
        int offset = 0;

        for (Field field : fields) {
            offset += getFieldSize(field);
        }
        return offset;
    }

    private int getFieldSize(Field field) {
        if (isIntField(field)) {
            return 4;
        } else if (isLongField(field)) {
            return 8;
        } else if (isStringField(field)) {
            try {
                // The size is counted in encoded bytes, in the same encoding that setString()
                // writes. A null string throws here.
                return Native.toByteArray(field.get(this).toString()).length; // includes null-terminator
            } catch (IllegalAccessException exception) {
                exception.printStackTrace();
            }
        } else if (isBooleanField(field)) {
            return 1;
        }

        return 0;
    }

    /**
     * Only private non-static fields declared directly on the runtime class count; inherited
     * fields are left out.
     */
    private List<Field> getSerializableFields() {
        List<Field> filteredFields = new ArrayListEx<>(0);
        Field[] fields = this.getClass().getDeclaredFields();

        for (Field field : fields) {
            if (!Modifier.isStatic(field.getModifiers()) && Modifier.isPrivate(field.getModifiers())) {
                field.setAccessible(true);
                filteredFields.add(field);
            }
        }

        // Sender and receiver must agree on getSerializedFieldOrder(), or the offsets will not
        // line up.
        sortFields(filteredFields, getSerializedFieldOrder());
        return filteredFields;
    }

    private <T> T getFieldValue(Field field, Class<T> casted) throws IllegalAccessException {
        return casted.cast(field.get(this));
    }

    @Override
    public void read() {
        List<Field> fields = getSerializableFields();
        try {
            int offset = 0;
            for (Field field : fields) {

                if (isIntField(field)) {
                    field.set(this, lpData.getInt(offset));
                } else if (isLongField(field)) {
                    field.set(this, lpData.getLong(offset));
                } else if (isStringField(field)) {
                    // getString reads up to the first zero byte, so the size on the next line is
                    // computed from the value just read.
                    field.set(this, lpData.getString(offset));
                } else if (isBooleanField(field)) {
                    field.set(this, lpData.getByte(offset) != 0);
                }

                offset += getFieldSize(field);
            }

            // cbData and dwData are rebuilt from the decoded fields, not taken from the sender.
            cbData = offset;
            dwData = new BaseTSD.ULONG_PTR(getMessageId());
        } catch (IllegalAccessException exception) {
            exception.printStackTrace();
        }
    }

    private boolean isIntField(Field field) {
        return field.getType() == int.class || field.getType() == Integer.class;
    }

    private boolean isLongField(Field field) {
        return field.getType() == long.class || field.getType() == Long.class;
    }

    private boolean isBooleanField(Field field) {
        return field.getType() == boolean.class || field.getType() == Boolean.class;
    }

    private boolean isStringField(Field field) {
        return field.getType() == String.class;
    }
}
