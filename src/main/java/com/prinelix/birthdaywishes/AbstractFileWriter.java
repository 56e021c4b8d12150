/*
 * The file is opened once, in the constructor, and stays open; each write call adds to it in call
 * order until close, after which further writes throw IOException from the closed stream.
 */
package com.prinelix.birthdaywishes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a recording's bytes to a file (replacing what was there) as they come. A path that cannot
 * be opened throws RuntimeException wrapping FileNotFoundException.
 */
public abstract class AbstractFileWriter {
    protected final DataSource source;
    protected final File file;
    private final FileOutputStream outputStream;

    public AbstractFileWriter(DataSource source, File file) {
        this.source = source;
        this.file = file;
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        outputStream.write(data, offset, length);
    }

    /**
     * An IOException while closing is only printed, so callers cannot tell whether the last bytes
     * reached the file.
     */
    public void close() {
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
