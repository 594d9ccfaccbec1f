package com.ibm.jzos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompressionFactoryTest {

    private static final byte[] TEXT = ("Compression test line with some repeated words. ".repeat(40)
            + "\u00e9\u00ff\u0000").getBytes(StandardCharsets.ISO_8859_1);

    @TempDir
    Path dir;

    private String dictionaryFile(int bits) throws IOException {
        Path file = dir.resolve("dict" + bits);
        Files.write(file, new byte[2 * ZCompressor.getDictionaryLength(bits)]);
        return file.toString();
    }

    @Test
    void defaultFactoryStreamsRoundTripGzipAndDeflate() throws IOException {
        try {
            for (String type : new String[] { null, "deflate,9" }) {
                if (type == null) {
                    System.clearProperty(CompressionFactory.PROPERTY_COMPRESSION_TYPE);
                } else {
                    System.setProperty(CompressionFactory.PROPERTY_COMPRESSION_TYPE, type);
                }
                CompressionFactory factory = CompressionFactory.getDefault();
                assertEquals(type == null ? CompressionFactory.Algorithm.gzip : CompressionFactory.Algorithm.deflate,
                        factory.getAlgorithm());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (OutputStream out = factory.getCompressingOutputStream(bytes, 64)) {
                    out.write(TEXT);
                }
                assertEquals(true, bytes.size() < TEXT.length / 4);
                try (InputStream in = factory.getExpandingInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                    assertArrayEquals(TEXT, in.readAllBytes());
                }
                CompressionFactory.releaseDefault();
            }
        } finally {
            System.clearProperty(CompressionFactory.PROPERTY_COMPRESSION_TYPE);
        }
    }

    @Test
    void zcmpscStreamExpandsAcrossRefillsAndBitOffsets() throws Exception {
        CompressionFactory factory = CompressionFactory.getFactory(CompressionFactory.Algorithm.zcmpsc,
                "9," + dictionaryFile(9));
        ZCompressor compressor = (ZCompressor) factory.getBufferCompressor();
        // One bit stream made in two pieces, the second starting mid-byte where the first ended.
        byte[] compressed = new byte[TEXT.length * 2];
        ZCompressor.Result first = compressor.compress(compressed, 0, 0, TEXT, 0, 101);
        assertEquals(101, first.getSourceBytesUsed());
        assertEquals(101 * 9 / 8, first.getTargetBytesUsed());
        assertEquals(101 * 9 % 8, first.getExtraCompressedBitsUsed());
        ZCompressor.Result second = compressor.compress(compressed, first.getTargetBytesUsed(),
                first.getExtraCompressedBitsUsed(), TEXT, 101, TEXT.length - 101);
        int length = first.getTargetBytesUsed() + second.getTargetBytesUsed() + 1;

        ZCompressorInputStream in = (ZCompressorInputStream) factory.getExpandingInputStream(
                new ByteArrayInputStream(compressed, 0, length), 16);
        assertEquals(TEXT[0], in.read());
        assertEquals(5, in.skip(5));
        byte[] rest = in.readAllBytes();
        assertArrayEquals(Arrays.copyOfRange(TEXT, 6, TEXT.length), rest);
        assertEquals(-1, in.read());
        assertEquals(TEXT.length, in.getTotalExpandedBytes());
        assertEquals(length, in.getTotalSourceBytes());
        in.close();

        // A caller wanting mark/reset buffers the stream, which has none; close closes the source.
        boolean[] closed = new boolean[1];
        InputStream expanding = factory.getExpandingInputStream(new ByteArrayInputStream(compressed, 0, length) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        InputStream marked = expanding.markSupported() ? expanding : new BufferedInputStream(expanding);
        marked.mark(TEXT.length);
        assertEquals(TEXT[0], marked.read());
        marked.reset();
        assertArrayEquals(TEXT, marked.readAllBytes());
        marked.close();
        assertTrue(closed[0]);

        // What the compressing stream writes, the partial last byte carried across a flush and
        // across full buffers, the expanding stream reads back.
        for (byte[] data : new byte[][] { TEXT, "abc".getBytes(StandardCharsets.ISO_8859_1) }) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (OutputStream out = factory.getCompressingOutputStream(bytes, 64)) {
                out.write(data[0]);
                out.flush();
                out.write(data, 1, data.length - 1);
            }
            assertEquals((data.length * 9 + 7) / 8, bytes.size());
            try (InputStream zin = factory.getExpandingInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                assertArrayEquals(data, zin.readAllBytes());
            }
        }

        // The factory, not the streams, owns its compressor: it survives close and goes with release.
        assertEquals(2, compressor.compressBuffer(new byte[2], 0, TEXT, 0, 1));
        factory.release();
        assertThrows(IllegalStateException.class, () -> compressor.compressBuffer(new byte[2], 0, TEXT, 0, 1));
    }

    @Test
    void bufferCompressorsRoundTrip() throws Exception {
        for (CompressionFactory.Algorithm algorithm : CompressionFactory.Algorithm.values()) {
            CompressionFactory factory = CompressionFactory.getFactory(algorithm,
                    algorithm == CompressionFactory.Algorithm.zcmpsc ? "12," + dictionaryFile(12) : null);
            BufferCompressor compressor = factory.getBufferCompressor();
            byte[] compressed = new byte[3 + TEXT.length * 2];
            int n = compressor.compressBuffer(compressed, 3, TEXT, 0, TEXT.length);
            byte[] expanded = new byte[TEXT.length + 7];
            assertEquals(TEXT.length, compressor.expandBuffer(expanded, 7, compressed, 3, n), algorithm.toString());
            assertArrayEquals(TEXT, Arrays.copyOfRange(expanded, 7, expanded.length), algorithm.toString());
            factory.release();
        }
    }

    @Test
    void zcmpscSymbolsAreBitExact() throws Exception {
        ZCompressor compressor = new ZCompressor(9, new byte[2 * ZCompressor.getDictionaryLength(9)]);
        byte[] out = { -1, -1, -1 };
        // 'A' (0x41) as the 9-bit symbol 0 0100 0001, then 0xFF as 0 1111 1111.
        assertEquals(3, compressor.compressBuffer(out, 0, new byte[] { 0x41, -1 }, 0, 2));
        assertArrayEquals(new byte[] { 0x20, (byte) 0xBF, (byte) 0xC0 }, out);
        compressor.release();
    }

    @Test
    void errors() throws Exception {
        System.setProperty(CompressionFactory.PROPERTY_COMPRESSION_TYPE, "lzw");
        try {
            assertThrows(IllegalArgumentException.class, CompressionFactory::getDefault);
        } finally {
            System.clearProperty(CompressionFactory.PROPERTY_COMPRESSION_TYPE);
        }

        assertThrows(IllegalArgumentException.class, () -> new ZCompressor(9, new byte[ZCompressor.getDictionaryLength(9)]));
        assertThrows(IOException.class, () -> new ZCompressor(12, dictionaryFile(9)));

        ZCompressor compressor = new ZCompressor(12, dictionaryFile(12));
        byte[] compressed = new byte[TEXT.length * 2];
        int n = compressor.compressBuffer(compressed, 0, TEXT, 0, TEXT.length);
        RcException e = assertThrows(RcException.class, () -> compressor.compressBuffer(new byte[n - 1], 0, TEXT, 0, TEXT.length));
        assertEquals(1, e.getRc());
        e = assertThrows(RcException.class, () -> compressor.expandBuffer(new byte[TEXT.length - 1], 0, compressed, 0, n));
        assertEquals(1, e.getRc());
        compressor.release();

        BufferCompressor deflate = CompressionFactory.getFactory(CompressionFactory.Algorithm.deflate, null).getBufferCompressor();
        assertThrows(IndexOutOfBoundsException.class, () -> deflate.compressBuffer(new byte[10], 0, TEXT, 0, TEXT.length));
    }
}
