/*
 * Derives the channel count, sample size, block alignment and byte rate from the AudioFormat and
 * writes the RIFF, fmt and data chunks little-endian into a fixed 44-byte array. It needs the
 * final file length, so the header is built once the data size is known.
 */
package com.prinelix.birthdaywishes;

import android.media.AudioFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** The 44-byte header of a PCM WAV file, which comes before the samples. */
public class FileHeader {
    public static final int SIZE = 44;

    private final AudioFormat config;
    private final long fileLength;

    /** fileLength is the whole file's, header included; the data is what follows the header. */
    public FileHeader(AudioFormat config, long fileLength) {
        this.config = config;
        this.fileLength = fileLength;
    }

    public byte[] toBytes() {
        // Counts the bits set in the channel mask: a stereo mask has two bits, giving 2 channels.
        int channels = Integer.bitCount(config.getChannelMask());
        // Every encoding other than 8-bit PCM is written as 16 bits per sample.
        int bitsPerSample = config.getEncoding() == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        // Bytes per sample frame: stereo at 16 bits gives 2 * 16 / 8 = 4, so at 44100 Hz the byte
        // rate is 176400.
        int blockAlign = channels * bitsPerSample / 8;
        // The cast keeps only the low 32 bits, so lengths beyond Integer.MAX_VALUE + 44 wrap
        // around.
        int dataLength = (int) (fileLength - SIZE);
        // The RIFF size is dataLength + 36, the whole file minus the 8 bytes of the RIFF id and
        // size field; the fmt chunk size is 16 for PCM.
        return ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength + 36)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1) // PCM
                .putShort((short) channels)
                .putInt(config.getSampleRate())
                .putInt(config.getSampleRate() * blockAlign)
                .putShort((short) blockAlign)
                .putShort((short) bitsPerSample)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength)
                .array();
    }
}
