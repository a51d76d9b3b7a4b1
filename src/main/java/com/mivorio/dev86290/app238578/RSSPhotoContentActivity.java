package com.mivorio.dev86290.app238578;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.IOException;

/**
 * Shows the photo of one feed item (the extras that RSSActivityBase.showPhoto sends) in a
 * zoomable ImageViewTouch. The menu offers what the PHOTO_WALLPAPER, PHOTO_DOWNLOAD and
 * PHOTO_TEXT extras allow: set as wallpaper, save into the Pictures folder, show the item's text.
 */
public class RSSPhotoContentActivity extends SherlockActivity {
    ImageViewTouch imageView = null;
    /** The photo shown; null until it has loaded. */
    Bitmap bitmap = null;
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_content);
        imageView = (ImageViewTouch) findViewById(R.id.photo_view);

        // Through the same memory cache as the grid's thumbnails.
        requestQueue = Volley.newRequestQueue(this);
        ImageLoader loader = new ImageLoader(requestQueue, BitmapLruCache.getInstance());
        loader.get(getIntent().getStringExtra(RSSActivityBase.COLUMN_PHOTO), new PhotoImageListener(this));
    }

    @Override
    protected void onDestroy() {
        // Ends the queue's dispatcher threads with this screen.
        requestQueue.stop();
        super.onDestroy();
    }

    /** Called by PhotoImageListener when the photo has loaded. */
    final void showBitmap(Bitmap loaded) {
        bitmap = loaded;
        imageView.setImageWithReset(new BitmapItem(loaded), true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.photo_content_options_menu, menu);
        Intent intent = getIntent();
        menu.findItem(R.id.photo_wallpaper).setVisible(intent.getBooleanExtra("PHOTO_WALLPAPER", false));
        menu.findItem(R.id.photo_download).setVisible(intent.getBooleanExtra("PHOTO_DOWNLOAD", false));
        menu.findItem(R.id.photo_text).setVisible(intent.getBooleanExtra("PHOTO_TEXT", false));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.photo_wallpaper:
                setWallpaper();
                return true;
            case R.id.photo_download:
                download();
                return true;
            case R.id.photo_text:
                showText();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** Does nothing before the photo has loaded. */
    private void setWallpaper() {
        if (bitmap == null) {
            return;
        }
        try {
            WallpaperManager.getInstance(this).setBitmap(bitmap);
            Toast.makeText(this, R.string.photo_wallpaper_set, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, R.string.photo_wallpaper_error, Toast.LENGTH_LONG).show();
        }
    }

    /** The download manager fetches the original file into the public Pictures folder. */
    private void download() {
        Uri uri = Uri.parse(getIntent().getStringExtra(RSSActivityBase.COLUMN_PHOTO));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
    }

    /** The item's title and its description, which is HTML in most feeds. */
    @SuppressWarnings("deprecation")
    private void showText() {
        String description = getIntent().getStringExtra(RSSActivityBase.COLUMN_DESCRIPTION);
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra(RSSActivityBase.COLUMN_TITLE))
                .setMessage(Html.fromHtml(description != null ? description : ""))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
