/*
 * Main podcast screen: onStart registers for playlist-manager, playback and cache broadcasts,
 * binds the audio and cache services, and asks the manager to load the saved file when no playlist
 * is held yet. A not-loaded answer triggers an expansion from the resource arrays, saved under the
 * same name, and both answers end up in showPlaylist. updatePlayerControls ties the now-playing
 * bar, its progress and blink callbacks and a cache refresh to the service state, and onStop
 * undoes every step of onStart. Track info runs a metadata or stream-stats task behind a loading
 * dialog, and its callbacks fill fields that the info dialog shows.
 */
package com.mivorio.dev86290.app238578;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The launcher: the podcast's episodes, each with its cache state, and what the audio service
 * plays of them. The playlist comes from Podcast3643_PlaylistManager: the saved one, else the
 * one expanded from the resource arrays, which is then saved. A tap opens the episode; the
 * context menu shows an episode's track info.
 */
public class Podcast3643 extends SherlockListActivity {

    /**
     * Both the LOAD and the EXPAND request carry this name, so an expanded playlist is saved where
     * the next LOAD looks for it.
     */
    static final String PLAYLIST_FILE = "Podcast3643_playlist.dat";

    /**
     * Ids for the activity's managed dialogs; onCreateDialog and onPrepareDialog switch on them.
     */
    private static final int DIALOG_ABOUT = 0;
    static final int DIALOG_TRACK_INFO = 2;
    static final int DIALOG_LOADING = 3;
    /**
     * Id of the single context menu item that onContextItemSelected checks for.
     */
    private static final int ID_TRACK_INFO = 1;

    /**
     * The started list screen, which the service connections refresh.
     */
    private static Podcast3643 current;

    /**
     * Set by the service connections and set back to null in onStop, so a null here means the
     * service is not usable.
     */
    AudioService audioService;
    AudioCacheService cacheService;
    boolean serviceBound;
    boolean cacheServiceBound;
    /**
     * Null until a playlist broadcast arrives; it is kept across onStop, so a restarted screen
     * does not ask for another load.
     */
    Playlist playlist;

    ProgressBar progressBar;
    TextView currentTimeView;
    /**
     * Toggled by VisibilityBlinkRunnable: whether the time shows on its next tick while paused.
     */
    boolean timeShownOnNextBlink;
    /**
     * Posted on progressBar and removed from it in both onStop and updatePlayerControls, so at
     * most one stays queued.
     */
    final Runnable updateRunnable = new ProgressUpdateRunnable(this);
    private final RepeatingTask blinkTask = new RepeatingTask(new VisibilityBlinkRunnable(this));
    /**
     * The running cache refresh, if any; updatePlayerControls starts a new one only when this is
     * null or finished, so at most one runs at a time.
     */
    private CacheRefreshTask refreshTask;

    /**
     * The metadata or stats task now running for the info dialog; prepareTrackInfo sets it back to
     * null.
     */
    CancellableFuture trackInfoTask;
    /**
     * Empty rather than null, so a field that no task fills is hidden by setTrackInfoText.
     */
    String trackInfoTitle = "";
    String trackInfoArtist = "";
    String trackInfoAlbum = "";
    String trackInfoYear = "";
    String trackInfoShoutcast = "";
    String trackInfoDescription = "";
    boolean showingTrackInfo;
    /**
     * The info dialog's scroll offset; prepareTrackInfo sets it back to 0.
     */
    int trackInfoScrollY;
    /**
     * Inflated once by updateTrackInfoViews and reused, so every info dialog shows the same view.
     */
    private View trackInfoView;

    /**
     * Created with the activity on the main thread, so runnables posted to it can touch views.
     */
    final Handler handler = new Handler();
    private final ServiceConnection playbackConnection = new PodcastPlaybackConnection(this);
    private final ServiceConnection cacheConnection = new CacheServiceConnection(this);
    private final BroadcastReceiver receiver = new PodcastReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.podcast_podcast3643);
        Analytics.init(this);

        // Both views must be found here, before any call to updatePlayerControls, which uses them
        // without null checks.
        progressBar = (ProgressBar) findViewById(R.id.now_playing_progress);
        currentTimeView = (TextView) findViewById(R.id.time_current);
        setListAdapter(new PlaylistAdapter(this));
        registerForContextMenu(getListView());

        ActionBar actionBar = getSupportActionBar();
        ActionBarHelper.configureHomeButton(actionBar, false);
        ActionBarHelper.setupNavigationList(actionBar, ActionBarHelper.getActivityIndex(this));
        ActionBarHelper.setSelectedItem(actionBar, ActionBarHelper.getActivityIndex(this));

        AdManager.onCreate(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Each step here is undone in onStop, so starts and stops stay paired.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AdManager.onStart();
        current = this;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.broadcast.PLAYLIST_LOADED");
        filter.addAction("com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
        filter.addAction("com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
        filter.addAction("com.mivorio.dev86290.app238578.broadcast.STATE_CHANGED");
        filter.addAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.STATUS_CHANGE");
        filter.addAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.LOADED");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The receiver is registered before the LOAD request below, so the manager's answer cannot
        // arrive unheard.
        registerReceiver(receiver, filter);

        bindService(new Intent("com.mivorio.dev86290.app238578.audio.action.START").setPackage(getPackageName()),
                playbackConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent("com.mivorio.dev86290.app238578.AudioCache.action.START").setPackage(getPackageName()),
                cacheConnection, Context.BIND_AUTO_CREATE);

        // Only the first start asks for a load; later starts reuse the playlist held in the field.
        if (playlist == null) {
            Intent intent = new Intent("com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.action.LOAD")
                    .setPackage(getPackageName());
            intent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.FILENAME", PLAYLIST_FILE);
            startService(intent);
        }
        Analytics.trackPageView(this, "Podcast");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.onPause();
    }

    /**
     * Callbacks are removed before the service fields are nulled, so no queued progress or blink
     * tick runs against a stopped screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // With current cleared, updateNowPlaying does nothing until the next onStart.
        current = null;
        unregisterReceiver(receiver);
        progressBar.removeCallbacks(updateRunnable);
        blinkTask.handler.removeCallbacks(blinkTask.tick);
        resetCacheState(this);
        unbindService(playbackConnection);
        unbindService(cacheConnection);
        serviceBound = false;
        cacheServiceBound = false;
        audioService = null;
        cacheService = null;
        AdManager.onStop();
        Analytics.stop(this);
    }

    /**
     * Asks the playlist manager to build the playlist from the resource arrays and save it.
     */
    private void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.action.EXPAND")
                .setPackage(getPackageName());
        // The manager gets an empty playlist to fill plus the ids of the four string arrays that
        // describe the episodes.
        intent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.PLAYLIST", new Playlist(
                Podcast3643.class.getName(), "Podcast3643", getString(R.string.app_name), null, null, null,
                new ArrayList<AudioItem>()));
        intent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast3643_files);
        intent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast3643_titles);
        intent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Podcast3643_descriptions);
        intent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Podcast3643_track_types);
        intent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.FILENAME", PLAYLIST_FILE);
        // Asks the manager to save after expanding, so the next start finds the file and skips the
        // expansion.
        intent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(intent);
    }

    /**
     * Shows the playlist, or the audio service's instance of it when the service holds it.
     */
    private void showPlaylist(Playlist loaded) {
        // When the service already plays a playlist that isSame reports as equal, the list takes
        // the service's object, so the rows and the service share one instance.
        playlist = audioService != null && loaded.isSame(audioService.getPlaylist()) ? audioService.getPlaylist() : loaded;
        ((PlaylistAdapter) getListAdapter()).setPlaylist(playlist);
        updatePlayerControls(this);
    }

    /**
     * Playlist manager answers, and the audio and cache changes that the rows and the
     * now-playing part show.
     */
    private final class PodcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Matched by suffix: the cache's ".broadcast.LOADED" action does not end with
            // ".broadcast.PLAYLIST_LOADED", so it falls to the last branch and only refreshes the
            // rows.
            if (action.endsWith(".broadcast.PLAYLIST_LOADED") || action.endsWith(".broadcast.PLAYLIST_EXPANDED")) {
                Playlist loaded = intent.getParcelableExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.PLAYLIST");
                // An answer without a playlist extra is ignored.
                if (loaded != null) {
                    showPlaylist(loaded);
                }
            } else if (action.endsWith(".broadcast.PLAYLIST_NOT_LOADED")) {
                // No saved playlist was found, so it is built from the resource arrays.
                expandPlaylist();
            } else if (action.endsWith(".broadcast.STATE_CHANGED")) {
                updatePlayerControls(Podcast3643.this);
            } else {
                ((PlaylistAdapter) getListAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Clicks before the playlist has loaded, or on a position it rejects, do nothing.
        if (playlist != null && playlist.isValidIndex(position)) {
            Intent intent = new Intent(this, Podcast3643_Episode.class);
            intent.putExtra("PLAYLIST", playlist);
            intent.putExtra("TRACK_INDEX", position);
            startActivity(intent);
            Analytics.trackEvent("Podcast", "Show Episode", playlist.getItem(position).getTitle());
        }
    }

    // ---- now playing ----

    static void updateNowPlaying() {
        // Static so that callers without the activity can refresh it; with no screen started it
        // does nothing.
        if (current != null) {
            updatePlayerControls(current);
        }
    }

    /**
     * Shows what the service plays of this playlist, with its progress (blinking while paused),
     * and refreshes the rows' cache states.
     */
    static void updatePlayerControls(Podcast3643 podcast) {
        AudioService service = podcast.audioService;
        // The bar shows only while the bound service is playing or paused on a playlist that
        // isSame reports equal to this one; at any other time it is hidden.
        boolean shown = service != null && podcast.playlist != null && podcast.playlist.isSame(service.getPlaylist())
                && (service.isPlaying() || service.isPaused());
        podcast.findViewById(R.id.now_playing).setVisibility(shown ? View.VISIBLE : View.GONE);
        // Pending progress and blink callbacks are removed first, so repeated calls never queue
        // them twice.
        podcast.progressBar.removeCallbacks(podcast.updateRunnable);
        RepeatingTask blink = podcast.blinkTask;
        blink.handler.removeCallbacks(blink.tick);
        // Made visible again because the blink may have left it hidden.
        podcast.currentTimeView.setVisibility(View.VISIBLE);
        if (shown) {
            ((TextView) podcast.findViewById(R.id.now_playing_title)).setText(service.getCurrentItem().getTitle());
            // The bar's maximum is the service's duration, so the progress runnable can set
            // positions on the same scale.
            podcast.progressBar.setMax(service.getDuration());
            // Run at once, so the progress shows without waiting for a post.
            podcast.updateRunnable.run();
            if (service.isPaused()) {
                // Blinking is started only while paused; during play only the progress runnable is
                // active.
                blink.handler.postDelayed(blink.tick, blink.delay);
            }
        }
        // A refresh needs both the cache service and a playlist; a call while a refresh is running
        // starts no new one.
        if (podcast.cacheService != null && podcast.playlist != null
                && (podcast.refreshTask == null || podcast.refreshTask.getStatus() == android.os.AsyncTask.Status.FINISHED)) {
            podcast.refreshTask = new CacheRefreshTask(podcast);
            podcast.refreshTask.execute();
        }
    }

    static void setCurrentTimeText(Podcast3643 podcast, String text) {
        podcast.currentTimeView.setText(text);
    }

    /**
     * Stops a cache refresh that runs for the cache service that went away.
     */
    static void resetCacheState(Podcast3643 podcast) {
        // cancel(true) also interrupts the background thread; the field is cleared so the next
        // updatePlayerControls may start a new refresh.
        if (podcast.refreshTask != null) {
            podcast.refreshTask.cancel(true);
            podcast.refreshTask = null;
        }
    }

    /**
     * Whether the cache service still has the file's download queued or running.
     */
    static boolean isPendingDownload(Podcast3643 podcast, String url) {
        // Without a cache service the state counts as NONE, so this returns false.
        CacheStatus state = podcast.cacheService != null ? podcast.cacheService.getState(url) : CacheStatus.NONE;
        return state == CacheStatus.QUEUED || state == CacheStatus.DOWNLOADING;
    }

    /**
     * The podcast starts again from its first episode after the last.
     */
    static boolean getRepeatMode() {
        return true;
    }

    // ---- track info ----

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(Menu.NONE, ID_TRACK_INFO, Menu.NONE, R.string.track_info);
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Before the playlist has loaded the selection passes to the superclass.
        if (item.getItemId() == ID_TRACK_INFO && playlist != null) {
            // The list registered for the context menu, so its menu info is an
            // AdapterContextMenuInfo with the row position.
            int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
            showTrackInfo(playlist.getItem(position));
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Reads an asset or local file's tags, or a live stream's stats, behind the loading dialog;
     * the callbacks then show the track info dialog.
     */
    private void showTrackInfo(AudioItem item) {
        // A null item, as getItem may return, shows nothing, not even the loading dialog.
        if (item == null) {
            return;
        }
        // Shown before the task starts; the task's callbacks follow it.
        showDialog(DIALOG_LOADING);
        // Assets and local files are read from a file descriptor; live items are asked for stream
        // stats; all other items get a toast.
        if (item.isAsset() || item.isLocal()) {
            try {
                MetadataTask task = new MetadataTask(new TrackInfoMetadataCallback(this, item));
                trackInfoTask = task;
                // openDescriptor can throw IOException before the task runs; the catch then posts
                // the error runnable instead.
                task.execute(new AssetFileDescriptor[] {AudioService.openDescriptor(this, item)});
            } catch (IOException e) {
                // Posted to the handler, so the error handling runs after this method has
                // returned.
                handler.post(new TrackInfoErrorRunnable(this, item));
            }
        } else if (item.isLive()) {
            PlaybackInfoTask task = new PlaybackInfoTask(new ShoutcastStatsCallback(this, item));
            trackInfoTask = task;
            // The stats task is handed the item's source URI.
            task.execute(item.getSourceUri());
        } else {
            handler.post(new UnableToGetInfoToastRunnable(this));
        }
    }

    /**
     * Resets every text to empty, so the dialog hides fields the previous item had.
     */
    static void clearTrackInfo(Podcast3643 podcast) {
        podcast.trackInfoTitle = "";
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = "";
    }

    /**
     * The task is done with, and the next info starts at the top.
     */
    static void prepareTrackInfo(Podcast3643 podcast) {
        podcast.trackInfoTask = null;
        podcast.trackInfoScrollY = 0;
    }

    /**
     * Puts the track info texts into the dialog's view; empty ones are hidden.
     */
    static void updateTrackInfoViews(Podcast3643 podcast) {
        // Inflated without a parent, since the dialog builder attaches it.
        if (podcast.trackInfoView == null) {
            podcast.trackInfoView = View.inflate(podcast, R.layout.track_info_dialog, null);
        }
        setTrackInfoText(podcast.trackInfoView, R.id.track_info_title, podcast.trackInfoTitle);
        setTrackInfoText(podcast.trackInfoView, R.id.track_info_artist, podcast.trackInfoArtist);
        setTrackInfoText(podcast.trackInfoView, R.id.track_info_album, podcast.trackInfoAlbum);
        setTrackInfoText(podcast.trackInfoView, R.id.track_info_year, podcast.trackInfoYear);
        setTrackInfoText(podcast.trackInfoView, R.id.track_info_shoutcast, podcast.trackInfoShoutcast);
        setTrackInfoText(podcast.trackInfoView, R.id.track_info_description, podcast.trackInfoDescription);
    }

    private static void setTrackInfoText(View root, int id, String text) {
        TextView view = (TextView) root.findViewById(id);
        view.setText(text);
        // Null and empty texts are both hidden, so only filled fields take space.
        view.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_ABOUT:
                return AboutDialogs.createAboutDialog(this);
            case DIALOG_TRACK_INFO:
                // Filled before the builder takes the view, since onCreateDialog runs only the
                // first time this dialog is shown.
                updateTrackInfoViews(this);
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogClickListener(this))
                        .create();
                // Back and OK go to separate listeners.
                dialog.setOnCancelListener(new DialogCancelListener(this));
                return dialog;
            case DIALOG_LOADING:
                ProgressDialog loading = new ProgressDialog(this);
                loading.setMessage(getString(R.string.loading));
                // Back cancels the loading dialog, which calls CancelLoadListener.
                loading.setCancelable(true);
                loading.setOnCancelListener(new CancelLoadListener(this));
                return loading;
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_ABOUT) {
            AboutDialogs.updateAnalyticsNotice(dialog);
        } else if (id == DIALOG_TRACK_INFO) {
            // Runs on every show, so a reused dialog shows the latest texts.
            updateTrackInfoViews(this);
            ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.track_info_scroll);
            // Posted so the scroll happens after the view has been laid out.
            scrollView.post(new ScrollToPositionRunnable(this, scrollView));
        }
    }

    // ---- options menu ----

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBarHelper.inflateOptionsMenu(getSupportMenuInflater(), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper handles its items first; anything else goes to the superclass.
        return ActionBarHelper.onOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
    }
}
