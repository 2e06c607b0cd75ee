/*
 * Stand-in for the Lucene transforming directory (org.apache.lucene.store.transform), which no
 * package registry serves. Written from its callers for this project; indexes written with it use
 * its own file format. A directory that stores every file transformed (e.g. compressed and
 * encrypted) in another directory.
 */
package org.apache.lucene.store.transform;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.store.IndexOutput;
import org.apache.lucene.store.Lock;
import org.apache.lucene.store.LockFactory;
import org.apache.lucene.store.transform.algorithm.ReadDataTransformer;
import org.apache.lucene.store.transform.algorithm.StoreDataTransformer;

import java.io.IOException;
import java.util.Arrays;

/**
 * Keeps the files of an index transformed in a base directory. Each stored file starts with a
 * marker and the plain length (12 bytes, untransformed), followed by the transformed contents. A
 * file is transformed as a whole: it is written when its output is closed and read completely when
 * it is opened, so the plain contents of an open file are held in memory.
 */
public class TransformedDirectory extends Directory {

    /**
     * Marks a transformed file ("LTRF").
     */
    private static final int MAGIC = 0x4C545246;
    private static final int HEADER_LENGTH = 12;

    private final Directory base;
    private final StoreDataTransformer storeTransformer;
    private final ReadDataTransformer readTransformer;

    public TransformedDirectory(Directory base, StoreDataTransformer storeTransformer, ReadDataTransformer readTransformer) {
        this.base = base;
        this.storeTransformer = storeTransformer;
        this.readTransformer = readTransformer;
    }

    public Directory getBaseDirectory() {
        return base;
    }

    @Override
    public String[] list() throws IOException {
        return base.list();
    }

    @Override
    public String[] listAll() throws IOException {
        return base.listAll();
    }

    @Override
    public boolean fileExists(String name) throws IOException {
        return base.fileExists(name);
    }

    @Override
    public long fileModified(String name) throws IOException {
        return base.fileModified(name);
    }

    @Override
    public void touchFile(String name) throws IOException {
        base.touchFile(name);
    }

    @Override
    public void deleteFile(String name) throws IOException {
        base.deleteFile(name);
    }

    @Override
    public void renameFile(String from, String to) throws IOException {
        base.renameFile(from, to);
    }

    /**
     * @return the plain length of the file, read from its header
     */
    @Override
    public long fileLength(String name) throws IOException {
        IndexInput in = base.openInput(name);
        try {
            return readHeader(name, in);
        } finally {
            in.close();
        }
    }

    @Override
    public IndexOutput createOutput(String name) throws IOException {
        ensureOpen();
        // Nothing reaches the base directory until close(), so fileExists and listAll miss this
        // file until then, unlike FSDirectory, which creates it here.
        return new TransformingOutput(name);
    }

    @Override
    public IndexInput openInput(String name) throws IOException {
        ensureOpen();
        IndexInput in = base.openInput(name);
        byte[] stored;
        long plainLength;
        try {
            plainLength = readHeader(name, in);
            long storedLength = in.length() - HEADER_LENGTH;
            if (storedLength > Integer.MAX_VALUE) {
                throw new IOException("File too large for a transformed directory: " + name);
            }
            stored = new byte[(int) storedLength];
            in.readBytes(stored, 0, stored.length);
        } finally {
            in.close();
        }
        byte[] plain = readTransformer.transform(stored);
        if (plain.length != plainLength) {
            throw new IOException("File " + name + " has " + plain.length + " bytes after reading, " + plainLength + " expected");
        }
        return new MemoryInput(plain);
    }

    @Override
    public void sync(String name) throws IOException {
        base.sync(name);
    }

    @Override
    public Lock makeLock(String name) {
        return base.makeLock(name);
    }

    @Override
    public void clearLock(String name) throws IOException {
        base.clearLock(name);
    }

    @Override
    public void setLockFactory(LockFactory lockFactory) {
        base.setLockFactory(lockFactory);
    }

    @Override
    public LockFactory getLockFactory() {
        return base.getLockFactory();
    }

    @Override
    public String getLockID() {
        return base.getLockID();
    }

    @Override
    public void close() throws IOException {
        isOpen = false;
        base.close();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + base;
    }

    private static long readHeader(String name, IndexInput in) throws IOException {
        if ((in.length() < HEADER_LENGTH) || (in.readInt() != MAGIC)) {
            throw new IOException("Not a file of a transformed directory: " + name);
        }
        return in.readLong();
    }

    /**
     * Collects the plain contents of a file in memory; closing it stores them transformed.
     */
    private class TransformingOutput extends IndexOutput {

        private final String name;
        private byte[] data = new byte[1024];
        private int length;
        private int position;
        private boolean closed;

        TransformingOutput(String name) {
            this.name = name;
        }

        @Override
        public void writeByte(byte b) {
            ensureCapacity(position + 1);
            data[position++] = b;
            length = Math.max(length, position);
        }

        @Override
        public void writeBytes(byte[] b, int offset, int count) {
            ensureCapacity(position + count);
            System.arraycopy(b, offset, data, position, count);
            position += count;
            length = Math.max(length, position);
        }

        private void ensureCapacity(int needed) {
            if (needed > data.length) {
                data = Arrays.copyOf(data, Math.max(needed, data.length * 2));
            }
        }

        /**
         * The contents can only be transformed once the file is complete, so they are stored when
         * the output is closed.
         */
        @Override
        public void flush() {
            if (closed) {
                throw new IllegalStateException("Output of " + name + " is closed");
            }
        }

        @Override
        public void close() throws IOException {
            if (closed) {
                return;
            }
            closed = true;
            byte[] stored = storeTransformer.transform(Arrays.copyOf(data, length));
            IndexOutput out = base.createOutput(name);
            try {
                out.writeInt(MAGIC);
                out.writeLong(length);
                out.writeBytes(stored, stored.length);
            } finally {
                out.close();
            }
            data = null;
        }

        @Override
        public long getFilePointer() {
            return position;
        }

        @Override
        public void seek(long pos) throws IOException {
            if ((pos < 0) || (pos > length)) {
                throw new IOException("Seek to " + pos + " outside 0.." + length + " in " + name);
            }
            position = (int) pos;
        }

        @Override
        public long length() {
            return length;
        }
    }

    /**
     * Reads plain contents held in memory.
     */
    private static class MemoryInput extends IndexInput {

        private final byte[] data;
        private int position;

        MemoryInput(byte[] data) {
            this.data = data;
        }

        @Override
        public byte readByte() throws IOException {
            if (position >= data.length) {
                throw new IOException("Read past end of file");
            }
            return data[position++];
        }

        @Override
        public void readBytes(byte[] b, int offset, int count) throws IOException {
            if (position + count > data.length) {
                throw new IOException("Read past end of file");
            }
            System.arraycopy(data, position, b, offset, count);
            position += count;
        }

        @Override
        public void close() {
            // the contents are dropped together with this input
        }

        @Override
        public long getFilePointer() {
            return position;
        }

        @Override
        public void seek(long pos) throws IOException {
            if ((pos < 0) || (pos > data.length)) {
                throw new IOException("Seek to " + pos + " outside 0.." + data.length);
            }
            position = (int) pos;
        }

        @Override
        public long length() {
            return data.length;
        }
    }
}
