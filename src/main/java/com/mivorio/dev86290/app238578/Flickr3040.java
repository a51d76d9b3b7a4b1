/*
 * Shows a photo RSS feed as a four-column grid by filling the hooks of RSSActivityBase. The feed
 * URL comes from a string resource, adapters are built over a Cursor with a Volley ImageLoader, a
 * tap opens a photo and a long press opens an info page. onCreate sets the layout and wires the
 * grid before the base onCreate runs. Every adapter passed to applyAdapter is stored, but it is
 * attached to the grid only once laidOut is true. The activity owns one RequestQueue, made on the
 * first createAdapter call and stopped in onDestroy.
 */
package com.mivorio.dev86290.app238578;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class Flickr3040 extends RSSActivityBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Column count applied to the grid in onCreate.
     */
    final private int columnCount = 4;
    final private boolean wallpaperEnabled = true;
    final private boolean downloadEnabled = true;
    final private boolean textEnabled = true;

    //========================================================================
    // OVERRIDEABLES
    //========================================================================
	@Override
	protected final DisplayMode getDisplayMode() {
		return DisplayMode.SHOW_RSS_CONTENT;
	}
	
	@Override
	protected final PhotoAdapter createAdapter(Cursor c) {
        // One request queue and loader per activity, reused when the adapter is rebuilt and
        // stopped in onDestroy; bitmaps go to the shared BitmapLruCache instance.
        if (imageLoader == null) {
            requestQueue = Volley.newRequestQueue(this);
            imageLoader = new ImageLoader(requestQueue, BitmapLruCache.getInstance());
        }
        PhotoAdapter theAdapter = new PhotoFeedAdapter(this, c, getLayoutId());
        // A call on the adapter class, not on theAdapter, so the loader is set at class level and
        // set again on each rebuild.
        PhotoFeedAdapter.setImageLoader(imageLoader);
        return theAdapter;
	}
	
	@Override
	protected final void addPhotoExtras(Intent intent) {
		// Tells the detail screen that the wallpaper, download and text options are on; all three
		// flags are constant true here.
		if (intent != null) {
			intent.putExtra("PHOTO_WALLPAPER", this.wallpaperEnabled);
			intent.putExtra("PHOTO_DOWNLOAD", this.downloadEnabled);
			intent.putExtra("PHOTO_TEXT", this.textEnabled);
		}
	}

	@Override
	protected final void applyAdapter(PhotoAdapter theAdapter) {
		this.adapter = theAdapter;
        // Before layout, or when there is no grid, the adapter is only kept in the field.
        if (gridView != null && laidOut) {
            gridView.setAdapter(this.adapter);
        }
	}
    
    @Override
    final protected boolean showsHeader() {
    	return true;
    }

    @Override
    final protected boolean isEmptyViewShown() {
    	// loadingEnabled is private and never changed from false, so this always returns false.
    	return loadingEnabled;
    }

    @Override
    final protected String getFeedUrl() {
    	return getString(R.string.Flickr3040_rss_feed_url);
    }
    
    @Override
    final protected int getLayoutId() {
        // textLayout is private and only ever false, so this always yields
        // R.layout.photo_feed_entry.
        return (this.textLayout) ? R.layout.photo_feed_entry_text: R.layout.photo_feed_entry;
    }

	@Override
	final protected ListView getListView() {
		// No list view; entries are shown in the GridView instead.
		return null;
	}

	@Override
	final protected String getTitleText() {
		return "RSS Photo Feed";
	}

    @Override
    protected final void onPreload() {
    }

    @Override
    protected final void onPostLoad() {
    }

    private boolean ready = true;
    private boolean loadingEnabled = false;

 	@Override
 	final protected Class getDetailClass() {
		return RSSPhotoContentActivity.class;
	}


    //========================================================================
    // GRID VIEW
    //========================================================================
    private GridView gridView = null;
    boolean laidOut = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view and the grid are set up first, so gridView and its listeners are
        // already in place when the base onCreate runs.
        setContentView(R.layout.photo_feed_grid);
        // get the grid view
        laidOut = false;
        gridView = (GridView) findViewById(R.id.gridview);
        if (gridView != null) {
            gridView.setOnItemClickListener(this);
            gridView.setOnItemLongClickListener(this);
            gridView.setNumColumns(columnCount);
            // The layout listener is given this activity; laidOut starts false just above, so
            // until it changes, applyAdapter only stores adapters.
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(this));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View v, int position, long id) {
        showPhoto(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View v, int position, long id) {
        // Returning true consumes the long press, so no item click follows it.
        showInfoPage(position);
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Ends the queue's dispatcher threads, which would else outlive this screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    //========================================================================
    // fields
    //========================================================================
    // used to display the data
    PhotoAdapter adapter = null;
    private boolean textLayout = false;

    private int savedPosition = 0;
    private int savedIndex = 0;
    int firstVisible = 0;
    int lastVisible = 0;
    private RequestQueue requestQueue = null;
    private ImageLoader imageLoader = null;

}
