/*
 * Exercises the pack detail screen end to end under Robolectric with native graphics. setUp starts
 * a local HTTP server that serves PNG and GIF bytes built in memory, pack() writes pack JSON whose
 * sticker URLs point at that server, and openDetail loads the JSON into the pack list and opens
 * the detail screen for one row. The tests then add a pack to WhatsApp, download it to Pictures,
 * or drive the WebP encoder directly. They read the results back through the content provider, the
 * Hawk store and the intents captured by AppRun. chunks and frames parse RIFF WebP output so that
 * each animated frame can be decoded as a still image of its own.
 */
package com.ralriren.tienbac.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.ralriren.tienbac.emoji.item.StickerPack;
import com.ralriren.tienbac.emoji.webp.graphics.WebpBitmapEncoder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackDetailTest {
    /**
     * Created fresh before each test on a free loopback port and stopped in tearDown, so no test
     * sees another's server.
     */
    private HttpServer server;
    private String base;

    /**
     * A GIF of the given frames, each a solid colour, written with the JDK's GIF writer.
     */
    private static byte[] gif(java.awt.Color... frames) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            // prepareWriteSequence has to come before writeToSequence so all frames go into one
            // multi-frame GIF, and endWriteSequence finishes the file before the stream closes.
            writer.prepareWriteSequence(null);
            for (java.awt.Color color : frames) {
                // Every frame is 64x64 and filled entirely with its colour, so any pixel tells the
                // frames apart.
                BufferedImage frame = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = frame.getGraphics();
                g.setColor(color);
                g.fillRect(0, 0, 64, 64);
                writer.writeToSequence(new IIOImage(frame, null, null), null);
            }
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    /**
     * Builds a 64x48 bitmap in one ARGB colour and encodes it as PNG through Android's Bitmap API.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        AppRun.startProviders();
        MediaStoreStandIn.register();
        // Keyed by request path; any path not in this map, such as /missing.png, is answered with
        // 404.
        Map<String, byte[]> files = new TreeMap<>();
        files.put("/red.png", png(Color.RED));
        files.put("/green.png", png(Color.GREEN));
        // Served from a /slow path, so the handler below delays it by about a second.
        files.put("/slow.png", png(Color.BLUE));
        files.put("/blink.gif", gif(java.awt.Color.RED, java.awt.Color.GREEN, java.awt.Color.BLUE));
        // Port 0 lets the system pick a free port, and backlog 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // The delay goes by prefix before the lookup result is used, so a missing /slow path
            // is also delayed.
            if (exchange.getRequestURI().getPath().startsWith("/slow")) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // A length of -1 tells HttpServer that no body follows the 404; a 200 announces the
            // exact byte count it then writes.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Reads the port actually bound, since it was requested as 0.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * One pack JSON with name "Pack <id>", a tray URL of base plus /tray.png, and one sticker
     * object per path. Commas go only between entries, so pack("x", "/a.png", "/b.png") yields
     * exactly two sticker objects.
     */
    private String pack(String id, String... stickers) {
        StringBuilder list = new StringBuilder();
        for (String sticker : stickers) {
            list.append(list.length() == 0 ? "" : ",").append("{\"image_file\":\"").append(base).append(sticker).append("\"}");
        }
        return "{\"identifier\":\"" + id + "\",\"name\":\"Pack " + id + "\",\"publisher\":\"me\",\"tray_image_file\":\"" + base + "/tray.png"
                + "\",\"publisher_email\":\"\",\"publisher_website\":\"\",\"privacy_policy_website\":\"\","
                + "\"license_agreement_website\":\"\",\"animated_sticker_pack\":false,\"stickers\":[" + list + "]}";
    }

    /**
     * Loads the packs into the pack list and opens the detail of the given row.
     */
    private EmojiPackDetailActivity openDetail(int row, String... packs) {
        EmojiPackActivity list = AppRun.start(EmojiPackActivity.class);
        // Wraps the given pack strings into one sticker_packs array and hands it to the list as if
        // it had been fetched.
        list.onListLoaded("{\"sticker_packs\":[" + String.join(",", packs) + "]}", false);
        RecyclerView rows = list.findViewById(R.id.rv_pack_emoji);
        // Lets the RecyclerView lay out its rows before the children are counted.
        AppRun.idle();
        assertEquals(packs.length, rows.getChildCount());
        for (String pack : packs) {
            // Counts the image_file keys: a pack with two stickers splits into three pieces,
            // giving 2, and this must match the list stored in Hawk under the pack's id.
            assertEquals(pack.split("\"image_file\"").length - 1, Hawk.<List<?>>get(idOf(pack)).size());
        }
        // Clicking the row's pick_item should start the detail intent, which AppRun.nextStarted
        // returns.
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.pick_item).performClick();
        Intent detail = AppRun.nextStarted();
        assertEquals(idOf(packs[row]), ((StickerPack) detail.getParcelableExtra("sticker_pack")).identifier);
        // Starts the detail screen with that same intent, so it receives the parcelable pack.
        return AppRun.start(EmojiPackDetailActivity.class, detail);
    }

    private static String idOf(String pack) {
        // 15 is the length of the prefix {"identifier":" that pack() always writes, so the id runs
        // from there to the next quote; this only works on strings built by pack().
        return pack.substring(15, pack.indexOf('"', 15));
    }

    @Test
    public void aSecondListKeepsEachPackWithItsOwnStickers() {
        EmojiPackActivity list = AppRun.start(EmojiPackActivity.class);
        list.onListLoaded("{\"sticker_packs\":[" + pack("one", "/red.png") + "]}", false);
        // A second load with a different pack. The test expects it as row 1 beside the first,
        // still holding its own two stickers.
        list.onListLoaded("{\"sticker_packs\":[" + pack("two", "/green.png", "/slow.png") + "]}", false);
        RecyclerView rows = list.findViewById(R.id.rv_pack_emoji);
        AppRun.idle();
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pick_item).performClick();
        StickerPack two = AppRun.nextStarted().getParcelableExtra("sticker_pack");
        assertEquals("two", two.identifier);
        assertEquals(2, two.getStickers().size());
    }

    /**
     * Adds the pack to WhatsApp while one of its files is missing on the server: the pack is not
     * sent, and the add button comes back.
     */
    private void assertAddFailsWith(String id, String... stickers) throws Exception {
        // Cleared on each call because one test runs this helper twice, and a toast left over from
        // the first attempt would satisfy the check.
        ShadowToast.reset();
        EmojiPackDetailActivity detail = openDetail(0, pack(id, stickers));
        View add = detail.findViewById(R.id.linear_layout_add_to_whatsapp);
        add.performClick();
        // Polls until the add button is shown again, which is how the failing add path ends.
        AppRun.await(() -> add.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.linear_layout_progress).getVisibility());
        assertEquals("Could not get every sticker of the pack, try again", ShadowToast.getTextOfLatestToast());
        // No started intent means nothing was sent to WhatsApp.
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void aPackWithAMissingStickerOrGifIsNotSentAndCanBeTriedAgain() throws Exception {
        assertAddFailsWith("still", "/missing.png", "/red.png");
        // Same failure with a missing GIF in a second pack.
        assertAddFailsWith("gif", "/missing.gif", "/red.png");
    }

    @Test
    public void downloadWritesEveryStickerToThePictures() throws Exception {
        // Row 1 is pack two, with two PNG stickers and the three-frame GIF.
        EmojiPackDetailActivity detail = openDetail(1, pack("one", "/red.png"), pack("two", "/red.png", "/green.png", "/blink.gif"));
        detail.findViewById(R.id.download).performClick();
        // Public Pictures folder where the downloaded stickers are expected.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "emoji_makeover/emoji_makeover");
        // Waits for both the GIF's bytes and the finish toast, so both stills are checked only
        // after the download has ended.
        AppRun.await(() -> new File(folder, "blink.gif").length() > 0 && "Download finished!".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(BitmapFactory.decodeFile(new File(folder, "red.png").getPath()));
        assertNotNull(BitmapFactory.decodeFile(new File(folder, "green.png").getPath()));
    }

    /**
     * The chunks of a RIFF WebP file, in order: four-letter name, then payload.
     */
    private static List<Object[]> chunks(byte[] webp) {
        // RIFF stores its sizes little-endian.
        ByteBuffer buffer = ByteBuffer.wrap(webp).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(webp, 0, 4));
        // The RIFF size counts every byte after the first eight.
        assertEquals(webp.length - 8, buffer.getInt(4));
        assertEquals("WEBP", new String(webp, 8, 4));
        List<Object[]> chunks = new ArrayList<>();
        // Chunks start at offset 12, after the RIFF header and the WEBP tag.
        for (int at = 12; at < webp.length; ) {
            int size = buffer.getInt(at + 4);
            byte[] payload = new byte[size];
            System.arraycopy(webp, at + 8, payload, 0, size);
            chunks.add(new Object[]{new String(webp, at, 4), payload});
            // Payloads are padded to an even length: a 13-byte chunk advances 8 + 13 + 1 = 22
            // bytes, and a 14-byte chunk also advances 22.
            at += 8 + size + (size & 1);
        }
        return chunks;
    }

    /**
     * Checks an animated WebP's header and decodes each frame as a still WebP of its own.
     */
    private static List<Bitmap> frames(byte[] webp) throws Exception {
        List<Object[]> chunks = chunks(webp);
        assertEquals("VP8X", chunks.get(0)[0]);
        // The first chunk must be VP8X with the animation flag set, the second ANIM, and every
        // later chunk ANMF.
        assertEquals(0x02, ((byte[]) chunks.get(0)[1])[0] & 0x02);
        assertEquals("ANIM", chunks.get(1)[0]);
        List<Bitmap> frames = new ArrayList<>();
        for (Object[] chunk : chunks.subList(2, chunks.size())) {
            assertEquals("ANMF", chunk[0]);
            byte[] anmf = (byte[]) chunk[1];
            // ANMF bytes 6 to 8 hold the frame width minus one as a 24-bit little-endian number;
            // bytes 1F 00 00 give 32.
            int width = (anmf[6] & 0xff | (anmf[7] & 0xff) << 8 | (anmf[8] & 0xff) << 16) + 1;
            int height = (anmf[9] & 0xff | (anmf[10] & 0xff) << 8 | (anmf[11] & 0xff) << 16) + 1;
            ByteArrayOutputStream still = new ByteArrayOutputStream();
            // 30 bytes: 12 for the RIFF header, 8 for the VP8X chunk header and 10 for its
            // payload.
            ByteBuffer header = ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN);
            // The RIFF size is 4 for the WEBP tag, plus 18 for the VP8X chunk, plus the frame data
            // after ANMF's 16-byte header. putInt(10) is the VP8X payload size, the next int fills
            // the flags byte and three reserved bytes, and then the canvas width and height are
            // written minus one as 24-bit values.
            header.put("RIFF".getBytes()).putInt(4 + 18 + anmf.length - 16).put("WEBP".getBytes())
                    .put("VP8X".getBytes()).putInt(10).putInt(0x10)
                    .put((byte) (width - 1)).put((byte) (width - 1 >> 8)).put((byte) (width - 1 >> 16))
                    .put((byte) (height - 1)).put((byte) (height - 1 >> 8)).put((byte) (height - 1 >> 16));
            still.write(header.array());
            // Copies only the frame's own bitstream, skipping the 16-byte ANMF header.
            still.write(anmf, 16, anmf.length - 16);
            Bitmap frame = BitmapFactory.decodeByteArray(still.toByteArray(), 0, still.size());
            assertNotNull(frame);
            // The decoded width must equal the width in the ANMF header, which shows the rebuilt
            // still is intact.
            assertEquals(width, frame.getWidth());
            frames.add(frame);
        }
        return frames;
    }

    @Test
    public void encoderWritesOneDecodableFramePerWrite() throws Exception {
        File file = new File(AppRun.app().getCacheDir(), "anim.webp");
        WebpBitmapEncoder encoder = new WebpBitmapEncoder(file);
        encoder.setLoops(0);
        encoder.setDuration(100);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int color : colors) {
            Bitmap frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            frame.eraseColor(color);
            // Each call is expected to add exactly one ANMF chunk, so three writes give three
            // frames.
            encoder.writeFrame(frame, 90);
        }
        encoder.close();
        List<Bitmap> frames = frames(Files.readAllBytes(file.toPath()));
        assertEquals(3, frames.size());
        for (int i = 0; i < 3; i++) {
            // Reads the centre pixel of each 32x32 frame.
            int pixel = frames.get(i).getPixel(16, 16);
            // Red stays above 200 only in frame 0 and blue only in frame 2; the green frame fails
            // both, so the frames keep their write order.
            assertTrue(Color.red(pixel) > 200 == (i == 0));
            assertTrue(Color.blue(pixel) > 200 == (i == 2));
        }
    }

    private static byte[] served(String file) throws Exception {
        // A file under the provider's stickers_asset path for the pack with id gifs.
        Uri uri = Uri.parse("content://" + BuildConfig.CONTENT_PROVIDER_AUTHORITY + "/stickers_asset/gifs/" + file);
        try (InputStream in = AppRun.app().getContentResolver().openAssetFileDescriptor(uri, "r").createInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aPackWithAGifIsSentOnceEveryFileIsWrittenAndServedAsAnimatedWebp() throws Exception {
        // A GIF, a still that is served slowly, and a plain still, in this order.
        EmojiPackDetailActivity detail = openDetail(0, pack("gifs", "/blink.gif", "/slow.png", "/red.png"));
        detail.findViewById(R.id.linear_layout_add_to_whatsapp).performClick();
        // An array so that the polling lambda can store the intent it finds.
        Intent[] request = new Intent[1];
        AppRun.await(() -> (request[0] = AppRun.nextStarted()) != null);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", request[0].getAction());
        assertEquals("gifs", request[0].getStringExtra("sticker_pack_id"));
        // The still sticker served slowly is written before the pack leaves.
        assertTrue(new File(AppRun.app().getFilesDir(), "stickers_asset/gifs/slow.webp").exists());

        List<String> names = new ArrayList<>();
        // Asks the provider for the sticker rows of pack gifs.
        try (Cursor rows = AppRun.app().getContentResolver().query(
                Uri.parse("content://" + BuildConfig.CONTENT_PROVIDER_AUTHORITY + "/stickers/gifs"), null, null, null, null)) {
            while (rows.moveToNext()) names.add(rows.getString(rows.getColumnIndexOrThrow("sticker_file_name")));
        }
        // The rows keep the pack's order, and each file is renamed to .webp.
        assertEquals(List.of("blink.webp", "slow.webp", "red.webp"), names);
        byte[] tray = served("tray.png");
        // The tray is served 96 pixels wide.
        assertEquals(96, BitmapFactory.decodeByteArray(tray, 0, tray.length).getWidth());
        // The GIF's three frames come back as three ANMF chunks.
        assertEquals(3, frames(served("blink.webp")).size());
        List<Bitmap> still = frames(served("red.webp"));
        // The still PNG is served as an animated WebP of two frames, each 512 wide.
        assertEquals(2, still.size());
        assertEquals(512, still.get(0).getWidth());
        // The list of packs sent to WhatsApp ends with this pack.
        List<StickerPack> sent = Hawk.get("whatsapp_sticker_packs");
        assertEquals("gifs", sent.get(sent.size() - 1).identifier);
    }
}
