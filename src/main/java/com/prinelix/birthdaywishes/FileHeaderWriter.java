/*
 * Extends AbstractFileWriter so that close runs the superclass's close first and then writes a
 * header over the start of the same file. The header is built from the source's config, with the
 * file's size at that moment as the user data offset. A read-write handle is opened in the
 * constructor and closed at the end of writeHeader.
 */
package com.prinelix.birthdaywishes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileHeaderWriter extends AbstractFileWriter {
    public final RandomAccessFile accessFile;

    public FileHeaderWriter(DataSource source, File file) {
        super(source, file);
        accessFile = openAccessFile(file);
    }

    @Override
    public void close() {
        super.close();
        try {
            // An IOException from reading the file size is ignored here, so close still returns
            // normally.
            writeHeader();
        } catch (IOException e) {
        }
    }

    public final RandomAccessFile openAccessFile(File file) {
        try {
            return new RandomAccessFile(file, "rw");
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public final void writeHeader() throws IOException {
        long userDataOffset;
        try (FileInputStream input = new FileInputStream(file)) {
            // The size is read after the superclass close, so the offset covers all the data that
            // was already written.
            userDataOffset = input.getChannel().size();
        }
        try {
            accessFile.seek(0L);
            accessFile.write(new FileHeader(source.getConfig(), userDataOffset).toBytes());
            accessFile.close();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }
}
