package servers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stands in for the earphone server's file host, where the catalogues of WookAccountServer point:
 * every file is computed from its name, none is kept. /media/NAME.wav is one second of a 16 kHz mono
 * 16-bit tone whose pitch comes from the name (no MP3 encoder is served, so the sounds are WAV);
 * /media/NAME.png a 16x16 image in one colour taken from the name; /firmware/PRODUCT_VERSION.bin a
 * firmware image for that product and version (see firmware); /manuals/PRODUCT_LANG.html a page
 * naming the product.
 */
final class MediaServer {

    private MediaServer() {
    }

    static void register(LoopbackServer server) {
        server.onFiles("/media/", name -> name.matches("\\w+\\.wav") ? tone(name)
                : name.matches("\\w+\\.png") ? png(name.hashCode()) : null);
        server.onFiles("/firmware/", name -> name.matches("\\d+_[\\d.]+\\.bin")
                ? firmware(Integer.parseInt(name.substring(0, name.indexOf('_'))), name.substring(name.indexOf('_') + 1, name.length() - 4)) : null);
        server.onFiles("/manuals/", name -> name.matches("\\d+_\\w+\\.html")
                ? ("<html><body><h1>Product " + name.substring(0, name.indexOf('_')) + "</h1><p>Manual ("
                + name.substring(name.indexOf('_') + 1, name.length() - 5) + ")</p></body></html>").getBytes(StandardCharsets.UTF_8) : null);
    }

    private static byte[] tone(String name) {
        int rate = 16000, samples = rate;
        double hz = 200 + Math.floorMod(name.hashCode(), 40) * 10;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) wav.putShort((short) (3000 * Math.sin(2 * Math.PI * hz * i / rate)));
        return wav.array();
    }

    private static byte[] png(int rgb) throws java.io.IOException {
        int size = 16;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                deflate.write(0); // no filter
                for (int x = 0; x < size; x++) deflate.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws java.io.IOException {
        byte[] typeAndData = ByteBuffer.allocate(4 + data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).array();
        CRC32 crc = new CRC32();
        crc.update(typeAndData);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(typeAndData);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /**
     * A firmware image: "FWIM", the product id (4 bytes, little-endian), the version (16 bytes of
     * ASCII, zero-padded), the body's length (4 bytes), a body of 4 KiB drawn from a seed of product
     * and version, and the CRC-32 of all that before it (4 bytes).
     */
    private static byte[] firmware(int productId, String version) {
        byte[] body = new byte[4096];
        new Random(productId * 31L + version.hashCode()).nextBytes(body);
        ByteBuffer image = ByteBuffer.allocate(28 + body.length + 4).order(ByteOrder.LITTLE_ENDIAN);
        byte[] versionBytes = version.getBytes(StandardCharsets.US_ASCII);
        image.put("FWIM".getBytes(StandardCharsets.US_ASCII)).putInt(productId)
                .put(versionBytes, 0, Math.min(16, versionBytes.length)).position(24);
        image.putInt(body.length).put(body);
        CRC32 crc = new CRC32();
        crc.update(image.array(), 0, image.position());
        image.putInt((int) crc.getValue());
        return image.array();
    }
}
