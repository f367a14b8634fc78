package com.ralriren.tienbac.emoji.webp.graphics;

import android.graphics.Bitmap;

import com.quasanix.android.webpandroid.encoder.WebPMuxAnimParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an animated WebP: a RIFF WEBP file with a VP8X header (animation and alpha flags), an ANIM
 * chunk and one ANMF chunk per frame. Each frame is the image chunk of Bitmap.compress(WEBP). The
 * file is written on close, once the canvas size and every frame are known.
 */
public class WebpBitmapEncoder {
    private final OutputStream out;
    private final ByteArrayOutputStream frames = new ByteArrayOutputStream();
    private WebPMuxAnimParams animParams = new WebPMuxAnimParams(0, 0);
    private int duration = 100;
    private int canvasWidth;
    private int canvasHeight;

    public WebpBitmapEncoder(File file) throws IOException {
        out = new FileOutputStream(file);
    }

    /**
     * 0 loops forever.
     */
    public void setLoops(int loops) {
        animParams = new WebPMuxAnimParams(animParams.getBackgroundColor(), loops);
    }

    /**
     * Display time of each frame written after this call, in milliseconds.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void writeFrame(Bitmap bitmap, int quality) throws IOException {
        ByteArrayOutputStream still = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, quality, still);
        byte[] image = imageChunks(still.toByteArray());
        canvasWidth = Math.max(canvasWidth, bitmap.getWidth());
        canvasHeight = Math.max(canvasHeight, bitmap.getHeight());
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        int24(frame, 0);
        int24(frame, 0);
        int24(frame, bitmap.getWidth() - 1);
        int24(frame, bitmap.getHeight() - 1);
        int24(frame, duration);
        // Blending bit set: the frame replaces the canvas area instead of being drawn over it.
        frame.write(0x02);
        frame.write(image);
        chunk(frames, "ANMF", frame.toByteArray());
    }

    public void close() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write("WEBP".getBytes("US-ASCII"));
        ByteArrayOutputStream vp8x = new ByteArrayOutputStream();
        // Alpha (0x10) and animation (0x02) flags, then three reserved bytes.
        int32(vp8x, 0x10 | 0x02);
        int24(vp8x, canvasWidth - 1);
        int24(vp8x, canvasHeight - 1);
        chunk(body, "VP8X", vp8x.toByteArray());
        ByteArrayOutputStream anim = new ByteArrayOutputStream();
        int32(anim, animParams.getBackgroundColor());
        anim.write(animParams.getLoopCount() & 0xff);
        anim.write(animParams.getLoopCount() >> 8 & 0xff);
        chunk(body, "ANIM", anim.toByteArray());
        frames.writeTo(body);
        try {
            out.write("RIFF".getBytes("US-ASCII"));
            int32(out, body.size());
            body.writeTo(out);
        } finally {
            out.close();
        }
    }

    /**
     * The chunks of a still WebP that hold the image (ALPH, VP8 , VP8L), without the RIFF header
     * and the VP8X chunk.
     */
    private static byte[] imageChunks(byte[] webp) throws IOException {
        if (webp.length < 12 || !"RIFF".equals(new String(webp, 0, 4, "US-ASCII"))
                || !"WEBP".equals(new String(webp, 8, 4, "US-ASCII"))) {
            throw new IOException("The bitmap was not encoded as WebP");
        }
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        int offset = 12;
        while (offset + 8 <= webp.length) {
            String fourCc = new String(webp, offset, 4, "US-ASCII");
            int size = (webp[offset + 4] & 0xff) | (webp[offset + 5] & 0xff) << 8
                    | (webp[offset + 6] & 0xff) << 16 | (webp[offset + 7] & 0xff) << 24;
            int padded = Math.min(8 + size + (size & 1), webp.length - offset);
            if (fourCc.equals("ALPH") || fourCc.equals("VP8 ") || fourCc.equals("VP8L")) {
                image.write(webp, offset, padded);
            }
            offset += padded;
        }
        return image.toByteArray();
    }

    private static void chunk(OutputStream out, String fourCc, byte[] data) throws IOException {
        out.write(fourCc.getBytes("US-ASCII"));
        int32(out, data.length);
        out.write(data);
        if ((data.length & 1) == 1) out.write(0);
    }

    private static void int24(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write(value >> 8 & 0xff);
        out.write(value >> 16 & 0xff);
    }

    private static void int32(OutputStream out, int value) throws IOException {
        int24(out, value);
        out.write(value >> 24 & 0xff);
    }
}
