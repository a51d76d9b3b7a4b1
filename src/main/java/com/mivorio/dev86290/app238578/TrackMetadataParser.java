package com.mivorio.dev86290.app238578;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The audio service's track resolver: asks a live stream for its in-band (ICY) metadata and
 * reads the now-playing StreamTitle, "Artist - Title", from the first metadata block. The
 * answer reaches the listener on the thread that made the parser: the artist (the whole title
 * when it has no " - "), and the stream's icy-name as the fallback.
 */
final class TrackMetadataParser {

    private static final String MARKER = "StreamTitle='";

    private final Handler handler = new Handler();
    private final String fallbackUrl;

    /**
     * A resolver for the live stream at streamUrl.
     */
    TrackMetadataParser(String streamUrl) {
        fallbackUrl = streamUrl;
    }

    /**
     * The address of the stream this resolver belongs to.
     */
    String getFallbackUrl() {
        return fallbackUrl;
    }

    void resolve(final String streamUrl, final TrackResolveListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TrackMetadata metadata = new TrackMetadata(TrackMetadataParser.this);
                String name = "";
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(streamUrl).openConnection();
                    connection.setRequestProperty("Icy-MetaData", "1");
                    try {
                        String header = connection.getHeaderField("icy-name");
                        name = header != null ? header : "";
                        String metaInt = connection.getHeaderField("icy-metaint");
                        if (metaInt != null) {
                            parseTitle(metadata, readMetadataBlock(connection.getInputStream(),
                                    Integer.parseInt(metaInt.trim())));
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
                final String fallback = name;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTrackResolved(metadata.artist, fallback);
                    }
                });
            }
        }).start();
    }

    /**
     * Skips metaInt bytes of audio and returns the metadata block that follows.
     */
    private static String readMetadataBlock(InputStream in, int metaInt) throws IOException {
        for (long skipped = 0; skipped < metaInt; ) {
            long n = in.skip(metaInt - skipped);
            if (n <= 0) {
                if (in.read() < 0) {
                    throw new IOException("Stream ended before its metadata");
                }
                n = 1;
            }
            skipped += n;
        }
        int length = in.read() * 16;
        StringBuilder block = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int c = in.read();
            if (c < 0) {
                break;
            }
            block.append((char) c);
        }
        return block.toString();
    }

    /**
     * Finds the marker through a ring buffer of the last characters read, then takes the title
     * up to "';".
     */
    private static void parseTitle(TrackMetadata metadata, String block) {
        CharRingBuffer window = new CharRingBuffer(MARKER.length());
        for (int i = 0; i < block.length(); i++) {
            window.addLast(block.charAt(i));
            if (window.endsWith(MARKER)) {
                int end = block.indexOf("';", i + 1);
                String title = block.substring(i + 1, end >= 0 ? end : block.length()).trim();
                int dash = title.indexOf(" - ");
                metadata.artist = dash >= 0 ? title.substring(0, dash).trim() : title;
                metadata.title = dash >= 0 ? title.substring(dash + 3).trim() : title;
                return;
            }
        }
    }
}
