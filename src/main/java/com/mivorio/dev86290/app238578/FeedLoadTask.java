/*
 * Loads an RSS feed in two phases. doInBackground, on a worker thread, opens the first URL, runs
 * the pull parser through parse into a MatrixCursor, and records any I/O or XML error in failed.
 * onPostExecute, on the main thread, reads that flag to show an error toast, then passes the
 * cursor, full or partial, to the activity.
 */
package com.mivorio.dev86290.app238578;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.util.Xml;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads an RSS 2.0 feed off the main thread into a cursor with RSSActivityBase.COLUMNS, then
 * hands it to the activity. The photo is the item's media:content, else its enclosure; the
 * thumbnail is its media:thumbnail, else the photo. A failed read keeps the items read so far.
 */
final class FeedLoadTask extends AsyncTask<String, Void, Cursor> {
    private static final String MEDIA_NAMESPACE = "http://search.yahoo.com/mrss/";

    final RSSActivityBase activity;
    /**
     * Written only on the worker thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground has returned.
     */
    private boolean failed = false;

    FeedLoadTask(final RSSActivityBase activity) {
        this.activity = activity;
    }

    @Override
    protected final Cursor doInBackground(final String... urls) {
        MatrixCursor cursor = new MatrixCursor(RSSActivityBase.COLUMNS);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try {
                // A failed connection or read throws here or inside parse; the catch below ends
                // parsing, so the cursor holds only rows added before the failure.
                InputStream in = connection.getInputStream();
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                parse(parser, cursor);
            } finally {
                // The connection is closed even when parsing throws, before the catch marks the
                // failure.
                connection.disconnect();
            }
        } catch (IOException | XmlPullParserException e) {
            failed = true;
        }
        return cursor;
    }

    @Override
    protected final void onPostExecute(final Cursor cursor) {
        if (failed) {
            Toast.makeText(activity, R.string.feed_load_error, Toast.LENGTH_LONG).show();
        }
        activity.onFeedLoaded(cursor);
    }

    /**
     * Adds one row per item. The parser reports namespaces, so media:content is "content" in
     * MEDIA_NAMESPACE and the item's own fields have no namespace.
     */
    static void parse(XmlPullParser parser, MatrixCursor cursor)
            throws IOException, XmlPullParserException {
        // Fields of the current item, reset at each item start so no value carries over from one
        // item into the next.
        String title = null, link = null, description = null, photo = null, thumbnail = null;
        boolean inItem = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                boolean media = MEDIA_NAMESPACE.equals(parser.getNamespace());
                boolean plain = "".equals(parser.getNamespace());
                if (plain && "item".equals(name)) {
                    inItem = true;
                    title = link = description = photo = thumbnail = null;
                } else if (!inItem) {
                    // Tags outside an item, such as the channel's own title and link, are skipped,
                    // so they never become a row.
                    continue;
                } else if (media && "content".equals(name)) {
                    photo = parser.getAttributeValue(null, "url");
                } else if (media && "thumbnail".equals(name)) {
                    thumbnail = parser.getAttributeValue(null, "url");
                } else if (plain && "enclosure".equals(name) && photo == null) {
                    // An enclosure fills the photo only when no media:content came first; a later
                    // media:content still overwrites it.
                    photo = parser.getAttributeValue(null, "url");
                } else if (plain && "title".equals(name)) {
                    // nextText leaves the parser on the closing title tag, so the loop's next()
                    // continues after it.
                    title = parser.nextText();
                } else if (plain && "link".equals(name)) {
                    link = parser.nextText();
                } else if (plain && "description".equals(name)) {
                    description = parser.nextText();
                }
            } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                inItem = false;
                // The row id is the count before adding, so ids run 0, 1, 2 in feed order; the
                // third item gets id 2.
                cursor.addRow(new Object[] { cursor.getCount(), title, link, description, photo,
                        thumbnail != null ? thumbnail : photo });
            }
        }
    }
}
