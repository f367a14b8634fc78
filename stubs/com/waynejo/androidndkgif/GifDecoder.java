// Stand-in for the NDK GIF decoder (a native library that cannot load here): it hands the decoding
// to Glide's GIF decoder and keeps every frame as a Bitmap.
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class GifDecoder {
    private final List<Bitmap> frames = new ArrayList<>();

    public boolean load(String path) {
        frames.clear();
        try {
            byte[] data = Files.readAllBytes(Paths.get(path));
            GifHeader header = new GifHeaderParser().setData(data).parseHeader();
            if (header.getStatus() != com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OK || header.getNumFrames() == 0) {
                return false;
            }
            StandardGifDecoder decoder = new StandardGifDecoder(new BitmapProvider(), header, ByteBuffer.wrap(data));
            for (int i = 0; i < decoder.getFrameCount(); i++) {
                decoder.advance();
                Bitmap frame = decoder.getNextFrame();
                if (frame == null) return false;
                // The copy is an immutable ARGB_8888 bitmap, whatever config the decoder drew in.
                frames.add(frame.copy(Bitmap.Config.ARGB_8888, false));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public int frameNum() {
        return frames.size();
    }

    public Bitmap frame(int index) {
        return frames.get(index);
    }

    /**
     * Each request gets a new allocation, and releases do nothing, so no bitmap or buffer is
     * pooled between frames.
     */
    private static class BitmapProvider implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
