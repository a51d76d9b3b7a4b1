package com.mivorio.dev86290.app238578;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Base of the RSS screens. onCreate reads the feed at getFeedUrl() off the main thread into a
 * cursor, one row per item, and hands it to createAdapter and applyAdapter, with onPreload and
 * onPostLoad around the load. The subclass sets its content view before calling onCreate.
 */
public abstract class RSSActivityBase extends SherlockActivity {

    /** Cursor columns after _id, also the extra names of the item that showPhoto sends. */
    static final String COLUMN_TITLE = "title";
    static final String COLUMN_LINK = "link";
    static final String COLUMN_DESCRIPTION = "description";
    static final String COLUMN_PHOTO = "photo";
    static final String COLUMN_THUMBNAIL = "thumbnail";
    static final String[] COLUMNS = { BaseColumns._ID, COLUMN_TITLE, COLUMN_LINK,
            COLUMN_DESCRIPTION, COLUMN_PHOTO, COLUMN_THUMBNAIL };

    private static final int DIALOG_ABOUT = 0;

    /** The loaded feed; null until the load ends. */
    Cursor cursor = null;

    protected abstract DisplayMode getDisplayMode();
    protected abstract PhotoAdapter createAdapter(Cursor c);
    /** Adds the subclass's extras to the intent that opens the detail screen. */
    protected abstract void addPhotoExtras(Intent intent);
    protected abstract void applyAdapter(PhotoAdapter adapter);
    /** Whether the action bar shows the title. */
    protected abstract boolean showsHeader();
    /** Whether the list view, if any, shows the layout's android.R.id.empty view when empty. */
    protected abstract boolean isEmptyViewShown();
    protected abstract String getFeedUrl();
    /** Layout of one entry. */
    protected abstract int getLayoutId();
    protected abstract ListView getListView();
    protected abstract String getTitleText();
    /** Called on the main thread before the load starts. */
    protected abstract void onPreload();
    /** Called on the main thread after the adapter has been applied. */
    protected abstract void onPostLoad();
    protected abstract Class getDetailClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.init(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.configureHomeButton(actionBar, showsHeader());
            ActionBarHelper.setBarTitle(actionBar, getTitleText());
            ActionBarHelper.setupNavigationList(actionBar, ActionBarHelper.getActivityIndex(this));
            ActionBarHelper.setSelectedItem(actionBar, ActionBarHelper.getActivityIndex(this));
        }

        ListView listView = getListView();
        if (listView != null && isEmptyViewShown()) {
            listView.setEmptyView(findViewById(android.R.id.empty));
        }

        AdManager.onCreate(this);

        onPreload();
        new FeedLoadTask(this).execute(getFeedUrl());
    }

    /**
     * Called by FeedLoadTask on the main thread with the items read.
     */
    final void onFeedLoaded(Cursor c) {
        cursor = c;
        applyAdapter(createAdapter(c));
        onPostLoad();
    }

    /**
     * Opens getDetailClass() on the item, with its fields as extras (named as the columns) and
     * the subclass's extras.
     */
    protected final void showPhoto(int position) {
        cursor.moveToPosition(position);
        Intent intent = new Intent(this, getDetailClass());
        for (int i = 1; i < COLUMNS.length; i++) {
            intent.putExtra(COLUMNS[i], cursor.getString(i));
        }
        addPhotoExtras(intent);
        startActivity(intent);
    }

    /**
     * Opens the item's link with ACTION_VIEW.
     */
    protected final void showInfoPage(int position) {
        cursor.moveToPosition(position);
        String link = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LINK));
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.onStart();
        Analytics.trackPageView(this, getTitleText());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.pauseAds();
        AdManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.onStop();
        Analytics.stop(this);
    }

    @Override
    public void onBackPressed() {
        AdManager.onBackPressed(this);
        finish();
    }

    /**
     * Adds the preferences and About items after the subclass's own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBarHelper.inflateOptionsMenu(getSupportMenuInflater(), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return ActionBarHelper.onOptionsItemSelected(this, item)
                || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_ABOUT) {
            AboutDialogs.updateAnalyticsNotice(dialog);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_ABOUT) {
            return AboutDialogs.createAboutDialog(this);
        }
        return super.onCreateDialog(id);
    }
}
