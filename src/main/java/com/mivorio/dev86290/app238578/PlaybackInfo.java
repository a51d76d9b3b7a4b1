package com.mivorio.dev86290.app238578;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * A live stream's Shoutcast stats, read from the server's 7.html page, whose body is
 * "current listeners,stream status,peak listeners,max listeners,unique listeners,bitrate,song
 * title". The song title reads "Artist - Title"; the part before " - " is the artist.
 */
public final class PlaybackInfo {

    private static final PlaybackInfo EMPTY = new PlaybackInfo(new String[] {"0", "0", "0", "0", "0", "0", ""});

    private final int currentListeners;
    private final int status;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    private final String songTitle;

    private PlaybackInfo(String[] fields) {
        currentListeners = Integer.parseInt(fields[0].trim());
        status = Integer.parseInt(fields[1].trim());
        peakListeners = Integer.parseInt(fields[2].trim());
        maxListeners = Integer.parseInt(fields[3].trim());
        uniqueListeners = Integer.parseInt(fields[4].trim());
        bitrate = Integer.parseInt(fields[5].trim());
        songTitle = fields[6].trim();
    }

    /**
     * The shared "no stats" instance; callers compare by identity.
     */
    public static PlaybackInfo empty() {
        return EMPTY;
    }

    /**
     * The stats page of the stream at streamUrl.
     */
    static String getStatsUrl(String streamUrl) {
        return streamUrl.replaceAll("/+$", "") + "/7.html";
    }

    /**
     * Reads the stats of the stream at streamUrl; the empty instance when the page can't be read
     * or parsed.
     */
    static PlaybackInfo read(String streamUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(getStatsUrl(streamUrl)).openConnection();
            // Shoutcast servers answer a browser's agent with the stats rather than the stream.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(),
                    Charset.forName("ISO-8859-1")))) {
                StringBuilder page = new StringBuilder();
                for (String line; (line = in.readLine()) != null; ) {
                    page.append(line);
                }
                String body = page.toString().replaceAll("(?is).*<body>(.*)</body>.*", "$1");
                String[] fields = body.split(",", 7);
                return fields.length == 7 ? new PlaybackInfo(fields) : EMPTY;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | NumberFormatException e) {
            return EMPTY;
        }
    }

    public boolean isOnline() {
        return status != 0;
    }

    public int getStatus() {
        return status;
    }

    public int getCurrentListeners() {
        return currentListeners;
    }

    public int getUniqueListeners() {
        return uniqueListeners;
    }

    public int getPeakListeners() {
        return peakListeners;
    }

    public int getMaxListeners() {
        return maxListeners;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getSongTitle() {
        return songTitle;
    }

    /**
     * "" when the stream names no song.
     */
    public String getArtist() {
        int dash = songTitle.indexOf(" - ");
        return dash >= 0 ? songTitle.substring(0, dash).trim() : songTitle;
    }
}
