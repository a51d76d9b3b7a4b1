package com.mivorio.dev86290.app238578;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

/**
 * HTTP download into a file, with progress, on the calling thread.
 */
final class Downloader {

    /** Bytes between two progress reports. */
    private static final int PROGRESS_STEP = 64 * 1024;

    private Downloader() {
    }

    /**
     * GETs fromUri with acceptHeader and writes the body to dest. A response whose type is in
     * unacceptableTypes, a status other than 200, or a body that ends before its Content-Length
     * throws IOException. A failed transfer or a cancel of the task deletes the partial file.
     */
    static void download(String fromUri, File dest, String acceptHeader, Collection unacceptableTypes,
            DownloadTask task) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(fromUri).openConnection();
        try {
            if (acceptHeader != null) {
                connection.setRequestProperty("Accept", acceptHeader);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + fromUri);
            }
            String type = connection.getContentType();
            String mimeType = type != null ? type.split(";")[0].trim() : "";
            if (unacceptableTypes != null && unacceptableTypes.contains(mimeType)) {
                throw new IOException("Unacceptable content type: " + mimeType);
            }
            long total = Math.max(connection.getContentLength(), 0);
            long progress = 0;
            long reported = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                for (int n; !task.cancelled && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    progress += n;
                    if (progress - reported >= PROGRESS_STEP || progress == total) {
                        task.onProgress(progress, total);
                        reported = progress;
                    }
                }
                if (!task.cancelled && progress < total) {
                    throw new IOException("Download ended after " + progress + " of " + total + " bytes");
                }
            } catch (IOException e) {
                dest.delete();
                throw e;
            }
            if (task.cancelled) {
                dest.delete();
            }
        } finally {
            connection.disconnect();
        }
    }
}
