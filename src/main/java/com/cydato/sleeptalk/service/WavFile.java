package com.cydato.sleeptalk.service;

import com.cydato.sleeptalk.utils.MyLog;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A little-endian RIFF/WAVE PCM file written as samples arrive. The 44-byte header is reserved on
 * open and filled in with the final sizes on close. Also collects the clip's labels, each once.
 */
public class WavFile {
    private static final String LOG_TAG = "WavFile";
    /**
     * The canonical PCM header: a 12-byte RIFF header, a 24-byte fmt chunk and an 8-byte data
     * chunk header.
     */
    private static final int HEADER_SIZE = 44;

    private final int mSampleRate;
    private final int mBitsPerSample;
    private final int mBlockAlign;
    private final Set<String> mLabels = new LinkedHashSet<>();
    private RandomAccessFile mFile;
    private long mPayloadSize = 0;

    /**
     * blockAlign is the byte count of one frame (all channels), so 2 with 16 bits means mono.
     */
    public WavFile(int sampleRate, int bitsPerSample, int blockAlign) {
        mSampleRate = sampleRate;
        mBitsPerSample = bitsPerSample;
        mBlockAlign = blockAlign;
    }

    /**
     * Creates the directory if needed and truncates any existing file of that name.
     */
    public synchronized void open(File dir, String name) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Could not create directory " + dir);
        }
        mFile = new RandomAccessFile(new File(dir, name), "rw");
        // Truncating first ensures no stale bytes from an older, longer file remain after the new
        // payload.
        mFile.setLength(0);
        // A zero placeholder keeps the payload at offset 44 until close() overwrites it with the
        // real header.
        mFile.write(new byte[HEADER_SIZE]);
        mPayloadSize = 0;
    }

    public synchronized void write(short[] samples) throws IOException {
        // Each short becomes two little-endian bytes, e.g. 1600 samples give 3200 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().put(samples);
        mFile.write(buffer.array());
        mPayloadSize += buffer.capacity();
    }

    public synchronized void addLabel(String label) {
        mLabels.add(label);
    }

    /**
     * Drops the last bytes of the payload, e.g. 160000 bytes is 5 s of 16 kHz mono PCM16.
     */
    public synchronized void trimPayload(int bytes) throws IOException {
        // Clamped at 0, so trimming more than was written leaves an empty payload rather than a
        // negative size.
        mPayloadSize = Math.max(0, mPayloadSize - bytes);
        mFile.setLength(HEADER_SIZE + mPayloadSize);
        // Moves the file pointer to the new end so that later writes append after the trimmed
        // payload.
        mFile.seek(HEADER_SIZE + mPayloadSize);
    }

    /**
     * Writes the header with the final sizes and closes the file; errors are only logged.
     */
    public synchronized void close() {
        try {
            // Requires a prior open(); until then mFile is null.
            mFile.seek(0);
            mFile.write(createHeader());
            mFile.close();
        } catch (IOException e) {
            MyLog.e(LOG_TAG, e.toString());
        }
    }

    /**
     * The labels in the order first added, as a JSON array such as ["Speech","Misc"].
     */
    public synchronized String exportLabelList() {
        return new Gson().toJson(mLabels);
    }

    private byte[] createHeader() {
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[] {'R', 'I', 'F', 'F'});
        // The RIFF size counts everything after this field, i.e. 36 plus the payload: 160000 bytes
        // give 160036. The field is 32 bits wide.
        header.putInt((int) (HEADER_SIZE - 8 + mPayloadSize));
        header.put(new byte[] {'W', 'A', 'V', 'E'});
        header.put(new byte[] {'f', 'm', 't', ' '});
        // Length of the PCM fmt chunk body.
        header.putInt(16);
        // Format 1 is uncompressed PCM.
        header.putShort((short) 1);
        // Channels equal frame bytes times 8 divided by bits per sample, e.g. 2 * 8 / 16 = 1.
        header.putShort((short) (mBlockAlign * 8 / mBitsPerSample));
        header.putInt(mSampleRate);
        // Byte rate, e.g. 16000 * 2 = 32000 bytes per second.
        header.putInt(mSampleRate * mBlockAlign);
        header.putShort((short) mBlockAlign);
        header.putShort((short) mBitsPerSample);
        header.put(new byte[] {'d', 'a', 't', 'a'});
        // The data chunk size is the payload length in bytes after any trimming.
        header.putInt((int) mPayloadSize);
        return header.array();
    }
}
