/*
 * Runs the episode detail screen for one item of a playlist passed in the launching intent. The
 * user can play, pause, stop, rewind, stream, download or delete the item, and the screen stays in
 * step with the bound audio and cache services. onStart binds both services and registers three
 * broadcast receivers that call back into the package-level fields and methods here; onStop saves
 * the cache file, unbinds, unregisters and drops the cached views. trackIndex selects the shown
 * item, and its URL from getCurrentFile is the key for every cache lookup and receiver match.
 * playWithMode chooses between direct playback, streaming and an auto-playing download.
 */
package com.mivorio.dev86290.app238578;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Date;

/**
 * Fields without private are read and written directly by the receivers in this package, so
 * renaming or changing the type of any of them must be done there as well.
 */
public class Podcast3643_Episode extends SherlockActivity {

    /**
     * Position of this screen in the activity_classes array, resolved once in onCreate. It stays
     * -1 when the screen is not listed, and then the bar title falls back to the app name.
     */
    int activityIndex = -1;
    /**
     * Index of the shown item in playlist, or -1 before any track is shown. It is saved under
     * "Track" across recreation and compared with the player's index to tell whether this track is
     * the one playing.
     */
    int trackIndex = -1;

    /**
     * Only assigned false here, so onCreateOptionsMenu takes the branch that removes the share
     * item.
     */
    private boolean shareEnabled = false;

    /**
     * STREAM until onStart reads the saved preference. Both the Play button and the Play context
     * item pass this value to playWithMode.
     */
    PlayMode playMode = PlayMode.STREAM;

    private MenuItem gotoTrackItem;
    private MenuItem downloadItem;
    private MenuItem cancelDownloadItem;
    private MenuItem deleteItem;

    /**
     * Taken from the PLAYLIST extra of the launching intent in onStart, or replaced by onNewIntent
     * when a newer intent carries one. It stays null until then, and most methods below check it
     * first.
     */
    Playlist playlist;
    AudioService audioService;
    AudioCacheService cacheService;

    boolean serviceBound;
    /**
     * Set whenever bindService is called for the audio connection, before the connection is known
     * to be up. Together with serviceBound it keeps onStart and startPlayback from binding twice,
     * and onStop unbinds when either flag is set.
     */
    private boolean bindRequested;
    boolean cacheServiceBound;
    /**
     * Plays the same role for the cache connection as bindRequested does for the audio connection:
     * set on the bind call and cleared by onStop.
     */
    private boolean cacheBindingStarted;
    boolean started;

    SeekBar seekBar;

    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView statusView;
    private ImageView frostingView;

    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Shared with both download-related receivers, which look it up lazily and hide it when a
     * download finishes, is cancelled or fails.
     */
    ProgressBar downloadProgress;
    /**
     * Built while the activity is constructed, on the main thread. The cache receiver posts its
     * delayed DELETED update through it.
     */
    final Handler handler = new Handler();

    private View buttonsView;

    private PlayClickListener playClickListener = new PlayClickListener();
    private PlayPauseClickListener playPauseClickListener = new PlayPauseClickListener();

    private ServiceConnection audioConnection = new EpisodePlaybackConnection(this);
    private ServiceConnection cacheConnection = new EpisodeCacheConnection(this);

    private Podcast3643_Episode$AudioServiceReceiver audioReceiver;
    private Podcast3643_Episode$FileDownloaderReceiver downloaderReceiver;
    private Podcast3643_Episode$AudioCacheServiceReceiver cacheServiceReceiver;

    /**
     * Runs EpisodeVisibilityBlinkRunnable repeatedly while the player is paused. stopBlinkTask
     * cancels it and sets the current time view back to visible.
     */
    private RepeatingTask blinkTask = new RepeatingTask(new EpisodeVisibilityBlinkRunnable(this));
    /**
     * Posted on the seek bar one second after updateSeekBar sees the player playing this track.
     */
    Runnable progressRunnable = new EpisodeProgressRunnable(this);
    /**
     * Whether the blinking current time shows on the next tick while paused.
     */
    boolean timeVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come first, because every findViewById below and in later methods
        // depends on this layout.
        setContentView(R.layout.podcast_episode_podcast3643);
        Analytics.init(this);

        // Both buttons and the surrounding buttons view are registered for the context menu. A
        // long press on any of them opens the playback menu that onCreateContextMenu builds for
        // the shown track.
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(playClickListener);
            registerForContextMenu(playButton);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(playPauseClickListener);
            registerForContextMenu(pauseButton);
        }
        if (buttonsView == null) {
            buttonsView = findViewById(R.id.buttons);
        }
        if (buttonsView != null) {
            registerForContextMenu(buttonsView);
        }

        // Example: if the third array entry, joined to the package name and a dot, equals the
        // fixed Podcast3643 class name, activityIndex becomes 2. Without a match it stays -1.
        if (activityIndex == -1) {
            // Position of this activity in the app's activity list, or -1.
            String[] activityClasses = getResources().getStringArray(R.array.activity_classes);
            String prefix = getPackageName() + ".";
            int index = -1;
            for (int i = 0; i < activityClasses.length; i++) {
                if ("com.mivorio.dev86290.app238578.Podcast3643".equals(prefix + activityClasses[i])) {
                    index = i;
                    break;
                }
            }
            activityIndex = index;
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.configureHomeButton(actionBar, true);

            if (activityIndex >= 0) {
                ActionBarHelper.setBarTitle(actionBar, ActionBarHelper.getActivityTitle(this,
                        activityIndex));
            } else {
                ActionBarHelper.setBarTitle(actionBar, getString(R.string.app_name));
            }
        }

        View v = findViewById(R.id.background_frosting);
        if (v != null) {
            v.setBackgroundColor(0x7F333333);
        }

        // The restored index stays in trackIndex. onStart redraws it with playTrack once the
        // playlist has been read from the intent.
        if (savedInstanceState != null) {
            trackIndex = savedInstanceState.getInt("Track");
            if (playlist != null && trackIndex != -1) {
                playTrack(trackIndex);
            }
        }

        if (playlist != null && trackIndex == -1) {
            Intent intent = this.getIntent();
            if (intent != null) {
                int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
                playlist = intent.getParcelableExtra("PLAYLIST");
                playTrack(trackIndex);
            }
        }

        AdManager.onCreate(this);

        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Finds the seek bar on first use and keeps it. onStop clears the field, so the first call
     * after a restart looks it up again.
     */
    final SeekBar getSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        return seekBar;
    }

    private class PlayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Play is ignored until the audio service is bound. The current playMode then decides
            // in playWithMode between direct play, streaming and a download that plays when done.
            if (audioService != null) {
                playWithMode(playMode);
                v.requestFocus();
                Analytics.trackEvent("Podcast Episode", "Play", "Podcast3643");
            }
        }
    }

    private class PlayPauseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (audioService != null) {
                // Pause acts only when the player holds this playlist and is on the shown track.
                // Otherwise the click only moves focus.
                if (isCurrentTrackActive()) {
                    pausePlayback();
                }
                view.requestFocus();
            }
        }
    };

    private static void addMenuItem(
            ContextMenu menu,
            int itemId,
            int titleRes) {
        // The id check keeps each item once, even when onCreateContextMenu reaches the same id
        // through more than one path.
        if (menu.findItem(itemId) == null) {
            menu.add(Menu.NONE, itemId, Menu.NONE, titleRes);
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly after the ad hook, instead of going through
        // super.onBackPressed.
        AdManager.onBackPressed(this);
        finish();
    }

    @Override
    public void onCreateContextMenu(
            ContextMenu menu,
            View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if (menu != null) {
            menu.setHeaderTitle(R.string.audio_context_menu_title);

            // Without the cache service or a playlist, the menu shows only its header.
            if (cacheService != null && playlist != null) {
                AudioItem item = playlist.getItem(trackIndex);
                if (item != null && item.isRemote()) {
                    // A remote track that the cache fully holds is treated like a local one. Play,
                    // Pause and Stop depend on whether the player is on this track and playing or
                    // paused.
                    if (cacheService.isFileReady(getCurrentFile())) {
                        if (audioService != null) {
                            if (!isCurrentTrackActive() || !audioService.isPlaying()) {
                                addMenuItem(menu, ID_PLAY, R.string.podcast_context_menu_play);
                            }
                            if (isCurrentTrackActive() && audioService.isPlaying()) {
                                addMenuItem(menu, ID_PAUSE, R.string.podcast_context_menu_pause);
                            }
                            if (isCurrentTrackActive() &&
                                    (audioService.isPlaying() || audioService.isPaused())) {
                                addMenuItem(menu, ID_STOP, R.string.podcast_context_menu_stop);
                            }
                        } else {
                            if (!isCurrentTrackActive() || !audioService.isPlaying()) {
                                addMenuItem(menu, ID_PLAY, R.string.podcast_context_menu_play);
                            }
                        }
                    } else {
                        // A remote track not yet cached offers Download and play plus Download
                        // when its state allows a new download, Cancel while it is queued or
                        // downloading, and Stream when no stream, download or playback of it is
                        // under way.
                        boolean downloadable = isDownloadable(getCurrentFile());
                        if (downloadable) {
                            addMenuItem(menu, ID_DOWNLOAD_AND_PLAY,
                                    R.string.podcast_context_menu_download_and_play);

                            addMenuItem(menu, ID_DOWNLOAD,
                                    R.string.podcast_context_menu_download);
                        }
                        if (isQueuedOrDownloading(getCurrentFile())) {
                            addMenuItem(menu, ID_CANCEL_DOWNLOAD,
                                    R.string.podcast_context_menu_cancel_download);
                        }

                        String url = getCurrentFile();
                        boolean streamable = false;
                        if (cacheService != null) {
                            CacheStatus status = cacheService.getState(url);

                            // Example: a state of NONE, QUEUED or ERROR makes the track
                            // streamable, while DOWNLOADING or PAUSED hides Stream.
                            streamable = status != CacheStatus.STREAMING &&
                                    status != CacheStatus.DOWNLOADING &&
                                    status != CacheStatus.DOWNLOADED &&
                                    status != CacheStatus.PLAYING &&
                                    status != CacheStatus.PAUSED;
                        }
                        if (streamable) {
                            addMenuItem(menu, ID_STREAM,
                                    R.string.podcast_context_menu_stream);
                        }
                        if (isCurrentTrackActive() && audioService.isPlaying()) {
                            addMenuItem(menu, ID_PAUSE, R.string.podcast_context_menu_pause);
                        }
                        if (isCurrentTrackActive() &&
                                (audioService.isPlaying() || audioService.isPaused())) {
                            addMenuItem(menu, ID_STOP, R.string.podcast_context_menu_stop);
                        }
                    }
                } else {
                    if (audioService != null) {
                        if (!isCurrentTrackActive() || !audioService.isPlaying()) {
                            addMenuItem(menu, ID_PLAY, R.string.podcast_context_menu_play);
                        }
                        if (isCurrentTrackActive() && audioService.isPlaying()) {
                            addMenuItem(menu, ID_PAUSE, R.string.podcast_context_menu_pause);
                        }
                        if (isCurrentTrackActive() &&
                                (audioService.isPlaying() || audioService.isPaused())) {
                            addMenuItem(menu, ID_STOP, R.string.podcast_context_menu_stop);
                        }
                    } else {
                        if (!isCurrentTrackActive() || !audioService.isPlaying()) {
                            addMenuItem(menu, ID_PLAY, R.string.podcast_context_menu_play);
                        }
                    }
                }

                // Rewind is offered only once the seek bar has moved past 0.
                if (seekBar != null && seekBar.getProgress() > 0) {
                    addMenuItem(menu, ID_REWIND, R.string.podcast_context_menu_rewind);
                }

                // Delete appears only when the cache holds the complete file, whatever the item
                // type.
                if (cacheService.isFileReady(getCurrentFile())) {
                    addMenuItem(menu, ID_DELETE, R.string.podcast_context_menu_delete);
                }
            }
        }
    }

    /**
     * Shows the CacheStatus text for the state, except that STOPPED and READY clear the line. The
     * status view is looked up lazily, because onStop drops it.
     */
    final void setStatus(CacheStatus state) {
        if (statusView == null) {
            statusView = (TextView) findViewById(R.id.status_text);
        }
        if (statusView != null) {
            if (state == CacheStatus.STOPPED || state == CacheStatus.READY) {
                statusView.setText("");
            } else {
                statusView.setText(state.getText(this));
            }
        }
    }

    /**
     * The cache state for the URL wins. NONE, or an unbound cache service, falls back to defState.
     * Example: with the cache unbound and defState STOPPED the result is STOPPED, while a cached
     * DOWNLOADED stays DOWNLOADED.
     */
    final CacheStatus resolveState(String url, CacheStatus defState) {
        CacheStatus state;
        if (cacheService != null) {
            state = cacheService.getState(url);
        } else {
            state = CacheStatus.NONE;
        }
        if (state == CacheStatus.NONE) {
            state = defState;
        }
        return state;
    }

    /**
     * Current seek bar progress, used as the SEEK_TO start for play requests and stored as the
     * track's position. It is 0 when the bar is missing from the layout.
     */
    private int getSeekPosition() {
        int position;
        if (getSeekBar() != null) {
            position = seekBar.getProgress();
        } else {
            position = 0;
        }
        return position;
    }

    /**
     * setPackage limits the intent to this app and returns the same intent, so the bind below uses
     * the restricted intent too. If no binding exists yet, one is requested here and flagged so
     * that onStart won't bind again. When already bound, the seek bar is refreshed right away.
     */
    void startPlayback(Intent intent) {
        startService(intent.setPackage(getPackageName()));
        if (!serviceBound) {
            bindRequested = true;
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        } else {
            updateSeekBar();
        }
    }

    /**
     * Nothing changes unless the playlist has an item at index. trackIndex is updated only after
     * that check, so a bad index never leaves the screen pointing at a missing item.
     */
    final void playTrack(int index) {
        if (playlist != null) {
            AudioItem item = playlist.getItem(index);
            if (item != null) {
                trackIndex = index;

                String text = item.getTitle();
                String desc = item.getDescription();
                String date = "";
                // A parseable date is shown relative to now, abbreviated, with minutes as the
                // smallest unit. A date that DateParser cannot read is shown as stored, and an
                // empty one hides the date view.
                if (item.getDate() != null && item.getDate().length() > 0) {
                    Date d = DateParser.parse(item.getDate());
                    Date now = new Date();
                    if (d != null) {
                        date = DateUtils.getRelativeTimeSpanString(d.getTime(),
                                now.getTime(), DateUtils.MINUTE_IN_MILLIS,
                                DateUtils.FORMAT_ABBREV_RELATIVE).toString();
                    } else {
                        date = item.getDate();
                    }
                }

                TextView textView = (TextView) findViewById(R.id.title_text);
                if (textView != null) {
                    textView.setText(text);
                }

                textView = (TextView) findViewById(R.id.track_text);
                if (trackIndex != -1 && playlist != null) {
                    // Example: trackIndex 0 in a 12-item playlist passes 1 and 12 to the x_of_y
                    // format.
                    String trackPosition = getString(R.string.x_of_y, trackIndex + 1, playlist.size());
                    if (textView != null) {
                        textView.setText(trackPosition);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                textView = (TextView) findViewById(R.id.date_text);
                if (date != null && date.length() > 0) {
                    if (textView != null) {
                        textView.setText(date);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                textView = (TextView) findViewById(R.id.description_text);
                if (textView != null) {
                    if (desc != null) {
                        textView.setText(desc);
                    } else {
                        textView.setText(getString(R.string.no_description));
                    }
                }

                TextView artistHeading = (TextView) findViewById(R.id.artist_heading);
                View artistLine = findViewById(R.id.artist_line);
                TextView artistText = (TextView) findViewById(R.id.artist_text);
                // artists is an empty string here, so the else branch runs and hides the artist
                // heading, line and text.
                String artists = "";
                if (artists.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(artists);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }

                // The cached status and stored position are applied first. When the audio service
                // is bound, the player state handled below can then replace them.
                updateCacheStatus(item.getUrl());
                updateCachedProgress(item.getUrl());

                // Item durations are in seconds and the seek bar works in milliseconds: a duration
                // of 90 gives a bar maximum of 90000. A duration of 0 leaves the total time and
                // the maximum unchanged.
                if (item.getDuration() > 0) {
                    setTotalTime(FormatUtils.formatSeconds(item.getDuration()));

                    if (getSeekBar() != null) {
                        seekBar.setMax(item.getDuration() * 1000);
                    }
                }

                updateMenu();
                updateDownloadMenu();

                if (audioService != null) {
                    setPlayPauseButtons(audioService.isPlaying());

                    // Same state handling as the audio receiver's STATE_CHANGED branch, but read
                    // directly from the service. This way a newly shown track reflects the player
                    // at once instead of waiting for the next broadcast.
                    PlayerState state = audioService.getState();

                    if (state == PlayerState.Playing) {
                        updateSeekBar();
                        stopBlinkTask();
                        setStatus(resolveState(getCurrentFile(), CacheStatus.PLAYING));
                    } else if (state == PlayerState.Paused) {
                        startBlinkTask();
                        setStatus(CacheStatus.PAUSED);
                    } else if (state == PlayerState.Stopped) {
                        resetProgress();
                        stopBlinkTask();
                        setStatus(resolveState(getCurrentFile(), CacheStatus.STOPPED));
                    } else if (state == PlayerState.Preparing) {
                        stopBlinkTask();
                        if (playlist != null) {
                            AudioItem it = playlist.getItem(trackIndex);
                            if (it != null && it.isRemote()) {
                                if (cacheService == null ||
                                        !cacheService.isFileReady(it.getUrl())) {
                                    setStatusText(getString(R.string.buffering));
                                }
                            }
                        }
                    }
                }

                String title = ActionBarHelper.getActivityTitle(this, activityIndex);
                Analytics.trackEvent("Podcast (" + title + ")", "Show Track", text);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        AdManager.onStart();

        // The playlist is read from the intent only while the field is null. Afterwards,
        // onNewIntent is what replaces it.
        if (playlist == null) {
            Intent intent = getIntent();
            playlist = intent.getParcelableExtra("PLAYLIST");
        }

        if (playlist != null) {
            // A trackIndex that is already set, restored or left from an earlier start, is
            // redrawn. Otherwise TRACK_INDEX from the intent is used, and -1 leaves the track
            // views as they are.
            if (trackIndex != -1) {
                playTrack(trackIndex);
            } else {
                Intent intent = this.getIntent();
                if (intent != null) {
                    int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
                    if (trackIndex != -1) {
                        playTrack(trackIndex);
                    }
                }
            }
        }

        playMode = PodcastPreferences.getPlayMode(this);

        // The bind uses the START action with player type 2. bindRequested is set before the call,
        // so another onStart while the bind is pending does not bind again.
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent intent = new Intent("com.mivorio.dev86290.app238578.audio.action.START").setPackage(getPackageName());
            intent.putExtra("com.mivorio.dev86290.app238578.extra.PLAYER_TYPE", 2);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }

        if (!cacheServiceBound && !cacheBindingStarted) {
            cacheBindingStarted = true;
            bindService(new Intent("com.mivorio.dev86290.app238578.AudioCache.action.START").setPackage(getPackageName()), cacheConnection,
                    Context.BIND_AUTO_CREATE);
        }

        // Each receiver is created and registered once per start. onStop unregisters it and nulls
        // the field, so the next onStart registers a fresh one.
        if (audioReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app238578.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev86290.app238578.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev86290.app238578.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev86290.app238578.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev86290.app238578.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            audioReceiver = new Podcast3643_Episode$AudioServiceReceiver(this);
            if (audioReceiver != null) {
                registerReceiver(audioReceiver, filter);
            }
        }

        if (downloaderReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev86290.app238578.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev86290.app238578.FileDownloader.broadcast.PROGRESS");
            filter.addAction("com.mivorio.dev86290.app238578.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev86290.app238578.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            downloaderReceiver = new Podcast3643_Episode$FileDownloaderReceiver(this);
            if (downloaderReceiver != null) {
                registerReceiver(downloaderReceiver, filter);
            }
        }

        if (cacheServiceReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev86290.app238578.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.ALREADY_IN_CACHE");
            filter.addAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.DELETED");
            filter.addAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            cacheServiceReceiver = new Podcast3643_Episode$AudioCacheServiceReceiver(this);
            if (cacheServiceReceiver != null) {
                registerReceiver(cacheServiceReceiver, filter);
            }
        }

        // Has an effect only if the audio service is already bound; updateSeekBar does nothing
        // while audioService is null.
        updateSeekBar();

        Analytics.trackPageView(this, "Podcast Episode");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent replaces the stored one. A missing PLAYLIST keeps the current playlist,
        // and a TRACK_INDEX of -1 or none keeps the shown track.
        if (intent != null) {
            setIntent(intent);

            Playlist pl = intent.getParcelableExtra("PLAYLIST");
            if (pl != null) {
                playlist = pl;
            }
            int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
            if (trackIndex != -1) {
                playTrack(trackIndex);
            }
        }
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

        // The cache is saved under this screen's cache file name, directly through the bound
        // service or, when unbound, through a SAVE_CACHE service intent. The cache receiver's
        // LOADED branch watches for the same name.
        if (cacheService != null) {
            cacheService.saveCache("Podcast3643_cache.dat");
        } else {
            Intent intent = new Intent("com.mivorio.dev86290.app238578.AudioCache.action.SAVE_CACHE").setPackage(getPackageName());
            intent.putExtra("com.mivorio.dev86290.app238578.extra.FILENAME", "Podcast3643_cache.dat");
            startService(intent);
        }

        // The paused blink stops with the screen; the audio connection starts it again after the
        // next onStart binds.
        stopBlinkTask();

        // Unbinding also covers a bind that is still pending. The flags and the service reference
        // are cleared, so onStart binds afresh and the null checks elsewhere treat the service as
        // gone.
        if (serviceBound || bindRequested) {
            unbindService(audioConnection);
            serviceBound = false;
            bindRequested = false;
            audioService = null;
        }
        if (cacheServiceBound || cacheBindingStarted) {
            unbindService(cacheConnection);
            cacheServiceBound = false;
            cacheBindingStarted = false;
            cacheService = null;
        }
        if (audioReceiver != null) {
            unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        if (downloaderReceiver != null) {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (cacheServiceReceiver != null) {
            unregisterReceiver(cacheServiceReceiver);
            cacheServiceReceiver = null;
        }

        // Dropping these views makes setStatus, setStatusText and getSeekBar look them up again
        // after the next start.
        statusView = null;
        seekBar = null;

        AdManager.onStop();
        Analytics.stop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Avoid memory leaks.
        if (frostingView != null) {
            frostingView.setImageDrawable(null);
            frostingView.setBackgroundDrawable(null);
            frostingView = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.podcast_episode_options_menu, menu);

        // References are kept so that updateMenu and updateDownloadMenu can toggle visibility
        // later, outside menu creation.
        gotoTrackItem = menu.findItem(R.id.goto_current_track);
        downloadItem = menu.findItem(R.id.download);
        cancelDownloadItem = menu.findItem(R.id.cancel_download);
        deleteItem = menu.findItem(R.id.delete);

        if (shareEnabled) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider actionProvider = (ShareActionProvider) item.getActionProvider();
                actionProvider.setShareHistoryFileName("share_history.xml");

                String shareText = "";
                String heading = getString(R.string.listening_to);
                String title = getTitle().toString();
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(trackIndex);
                    if (audioItem != null) {
                        // Example: title T, artist A, no album and a parseable date give the
                        // heading, a space, T, then " (A, " plus the formatted date and ")", a
                        // space, and the item URL.
                        shareText += heading + " " + audioItem.getTitle();

                        String artist = audioItem.getArtist();
                        boolean artistValid = artist != null && artist.length() > 0;
                        String album = audioItem.getAlbum();
                        boolean albumValid = album != null && album.length() > 0;
                        String date = audioItem.getDate();
                        boolean dateValid = date != null && date.length() > 0;

                        if (artistValid || albumValid || dateValid) {
                            shareText += " (";
                            if (artistValid) {
                                shareText += artist;
                                if (albumValid) {
                                    shareText += ", " + album;
                                }
                                if (dateValid) {
                                    Date d = DateParser.parse(date);
                                    if (d != null) {
                                        shareText += ", " + DateUtils.formatDateTime(this,
                                                d.getTime(), DateUtils.FORMAT_ABBREV_ALL |
                                                        DateUtils.FORMAT_SHOW_DATE);
                                    }
                                }
                            } else if (albumValid) {
                                shareText += album;
                                if (dateValid) {
                                    Date d = DateParser.parse(date);
                                    if (d != null) {
                                        shareText += ", " + DateUtils.formatDateTime(this,
                                                d.getTime(), DateUtils.FORMAT_ABBREV_ALL |
                                                        DateUtils.FORMAT_SHOW_DATE);
                                    }
                                }
                            } else if (dateValid) {
                                Date d = DateParser.parse(date);
                                if (d != null) {
                                    shareText += DateUtils.formatDateTime(this, d.getTime(),
                                            DateUtils.FORMAT_ABBREV_ALL |
                                                    DateUtils.FORMAT_SHOW_DATE);
                                }
                            }

                            shareText += ")";
                        }

                        shareText += " ";
                        shareText += audioItem.getUrl();
                    }
                } else {
                    // Without a playlist, the share text uses the activity title instead of an
                    // item.
                    shareText += heading + " " + title;
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                actionProvider.setShareIntent(shareIntent);
            }
        } else {
            menu.removeItem(R.id.share);
        }

        ActionBarHelper.inflateOptionsMenu(inflater, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (gotoTrackItem != null) {
            if (playlist != null && audioService != null) {
                boolean active = playlist.isSame(audioService.getPlaylist());
                int currentIndex = playlist.getCurrentIndex();
                // Go to track shows only when the player holds this playlist, its current index is
                // set, and that index differs from the shown one. Example: the player is on 3
                // while this screen shows 5.
                gotoTrackItem.setVisible(active && currentIndex != -1 && currentIndex != trackIndex);
            } else {
                gotoTrackItem.setVisible(false);
            }
        }
        if (cacheService != null && playlist != null) {
            String url = getCurrentFile();
            AudioItem item = playlist.getItem(trackIndex);
            // Download needs a remote item that the cache does not fully hold, plus a downloadable
            // state. Cancel needs the same, with the state QUEUED or DOWNLOADING.
            boolean downloadable = item != null && item.isRemote() &&
                    !cacheService.isFileReady(url);
            if (downloadItem != null) {
                downloadItem.setVisible(downloadable && isDownloadable(url));
            }
            if (cancelDownloadItem != null) {
                cancelDownloadItem.setVisible(downloadable && isQueuedOrDownloading(url));
            }
            if (deleteItem != null) {
                // Delete needs a remote item whose file is complete in the cache.
                deleteItem.setVisible(item != null && item.isRemote() && cacheService.isFileReady(getCurrentFile()));
            }
        } else {
            if (downloadItem != null) {
                downloadItem.setVisible(false);
            }
            if (cancelDownloadItem != null) {
                cancelDownloadItem.setVisible(false);
            }
            if (deleteItem != null) {
                deleteItem.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        switch (id) {
            case DIALOG_ABOUT:
                AboutDialogs.updateAnalyticsNotice(dialog);
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case DIALOG_ABOUT:
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.preferences:
                Intent intent = new Intent(this, PodcastPreferences.class);
                startActivity(intent);
                handled = true;
                break;
            case R.id.stop:
                // Stop acts only when the player holds this playlist, whichever track it is on.
                if (isPlaylistPlaying()) {
                    startService(new Intent("com.mivorio.dev86290.app238578.audio.action.STOP").setPackage(getPackageName()));
                }
                handled = true;
                break;
            case R.id.rewind:
                if (isPlaylistPlaying()) {
                    audioService.seekTo(0);

                    if (cacheService != null && playlist != null) {
                        AudioItem it = playlist.getCurrentItem();
                        if (it != null) {
                            // The stored position is reset for the playlist's current item. The
                            // seek bar and time text are reset only when that item is also the
                            // shown track.
                            cacheService.putInt(it.getUrl(), 0);
                        }
                    }
                    if (getSeekBar() != null) {
                        if (isCurrentTrackActive()) {
                            seekBar.setProgress(0);
                            setCurrentTime("0:00");
                        }
                    }
                }
                handled = true;
                break;
            case R.id.goto_current_track:
                if (playlist != null) {
                    int currentIndex = playlist.getCurrentIndex();
                    if (currentIndex != -1) {
                        // Jumps the screen to the player's current track, or explains with a toast
                        // why there is none.
                        playTrack(currentIndex);
                    } else {
                        Toast.makeText(this, R.string.error_no_current_track, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
                handled = true;
                break;
            case R.id.download: {
                if (cacheService != null) {
                    // The bound call and the fallback intent form a pair: here the last argument
                    // and AUTOPLAY are both false, so the download does not start playback.
                    cacheService.download(getCurrentFile(), false, false);
                } else {
                    Intent i = new Intent("com.mivorio.dev86290.app238578.AudioCache.action.DOWNLOAD").setPackage(getPackageName());
                    i.putExtra("com.mivorio.dev86290.app238578.extra.FROM_URI", getCurrentFile());
                    i.putExtra("com.mivorio.dev86290.app238578.extra.AUTOPLAY", false);
                    startService(i);
                }
                handled = true;
                break;
            }
            case R.id.cancel_download:
                if (cacheService != null) {
                    // Cancel needs the bound cache service. Without it, the selection is consumed
                    // and nothing happens.
                    cacheService.cancelDownload(getCurrentFile());
                }
                handled = true;
                break;
            case R.id.delete: {
                if (cacheService != null) {
                    cacheService.deleteItem(getCurrentFile());
                } else {
                    Intent i = new Intent("com.mivorio.dev86290.app238578.AudioCache.action.DELETE").setPackage(getPackageName());
                    i.putExtra("com.mivorio.dev86290.app238578.extra.FROM_URI", getCurrentFile());
                    startService(i);
                }
                handled = true;
                break;
            }
            default:
                // Other items go first to the shared action bar helper and then to the superclass.
                handled = ActionBarHelper.onOptionsItemSelected(this, item)
                        || super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    final boolean isCurrentFile(String file) {
        // Example: with no track shown, getCurrentFile returns an empty string, and a null or
        // empty file is rejected instead of matching it.
        return file != null && file.length() > 0 && file.equals(getCurrentFile());
    }

    /**
     * Empty string without a playlist or an item at trackIndex; otherwise the URL of that item.
     */
    final String getCurrentFile() {
        // The URL is the key for every per-track cache state and stored position, and for every
        // receiver match.
        AudioItem item = playlist != null ? playlist.getItem(trackIndex) : null;
        return item != null ? item.getUrl() : "";
    }

    final void updateCacheStatus(final String file) {
        if (cacheService != null) {
            setStatus(cacheService.getState(file));
        }
    }

    final void updateCachedProgress(final String file) {
        if (cacheService != null) {
            // Only a positive stored position moves the bar. A track without one keeps whatever
            // progress the bar already shows.
            int progress = cacheService.getInt(file);
            if (progress > 0) {
                if (getSeekBar() != null) {
                    seekBar.setProgress(progress);
                    setCurrentTime(FormatUtils.formatMillis(progress));
                }
            }
        }
    }

    final void updateMenu() {
        if (gotoTrackItem != null) {
            boolean oldState = gotoTrackItem.isVisible();
            boolean newState = false;
            if (audioService != null) {
                // Visible while the player holds this playlist on a track other than the shown
                // one. setVisible and invalidateOptionsMenu run only when the visibility flips, so
                // repeated calls from state broadcasts cost little.
                newState = trackIndex != -1 && isPlaylistPlaying() &&
                        (playlist == null || playlist.getCurrentIndex() != trackIndex);
            }
            if (oldState != newState) {
                gotoTrackItem.setVisible(newState);
                invalidateOptionsMenu();
            }
        }
    }

    private boolean isPlaylistPlaying() {
        return audioService != null && playlist != null &&
                playlist.isSame(audioService.getPlaylist());
    }

    @SuppressWarnings("SimplifiableIfStatement")
    private boolean isCurrentTrackActive() {
        // Active means the player holds this playlist and is on the shown index. isPlaylistPlaying
        // is the same test without the index check.
        return audioService != null && playlist != null &&
                playlist.isSame(audioService.getPlaylist()) &&
                audioService.getTrackIndex() == trackIndex;
    }

    private boolean isDownloadable(String url) {
        boolean downloadable = false;
        if (cacheService != null) {
            CacheStatus state = cacheService.getState(url);
            // PAUSED, STREAMING, CANCELLED, ERROR and NONE still allow a download. The result is
            // false whenever the cache service is unbound.
            downloadable = state != CacheStatus.QUEUED &&
                    state != CacheStatus.DOWNLOADING &&
                    state != CacheStatus.DOWNLOADED &&
                    state != CacheStatus.PLAYING;
        }
        return downloadable;
    }

    private boolean isQueuedOrDownloading(String url) {
        boolean queuedOrDownloading = false;

        if (cacheService != null) {
            CacheStatus state = cacheService.getState(url);
            queuedOrDownloading = state == CacheStatus.QUEUED ||
                    state == CacheStatus.DOWNLOADING;
        }
        return queuedOrDownloading;
    }

    final void pausePlayback() {
        if (isCurrentTrackActive()) {
            if (cacheService != null) {
                // PAUSED is recorded in the cache before the PAUSE intent is sent, so a status
                // resolved from the cache already reads paused.
                cacheService.putState(getCurrentFile(), CacheStatus.PAUSED);
            }
            startService(new Intent("com.mivorio.dev86290.app238578.audio.action.PAUSE").setPackage(getPackageName()));
        }
    }

    final void updateDownloadMenu() {
        boolean menuChanged = false;

        if (cacheService != null && playlist != null) {
            String url = getCurrentFile();
            AudioItem item = playlist.getItem(trackIndex);
            boolean downloadable = item != null && item.isRemote() &&
                    (cacheService == null || !cacheService.isFileReady(url));

            if (downloadItem != null) {
                boolean oldState = downloadItem.isVisible();
                boolean newState = downloadable && isDownloadable(url);
                if (oldState != newState) {
                    downloadItem.setVisible(newState);
                    menuChanged = true;
                }
            }
            if (cancelDownloadItem != null) {
                boolean oldState = cancelDownloadItem.isVisible();
                // Here Cancel shows only while the state is DOWNLOADING, whereas
                // onPrepareOptionsMenu also shows it for QUEUED.
                boolean newState = downloadable &&
                        cacheService != null &&
                        cacheService.getState(url) == CacheStatus.DOWNLOADING;
                if (oldState != newState) {
                    cancelDownloadItem.setVisible(newState);
                    menuChanged = true;
                }
            }
            if (deleteItem != null) {
                boolean oldState = deleteItem.isVisible();
                boolean newState = item != null && item.isRemote() && cacheService.isFileReady(getCurrentFile());
                if (oldState != newState) {
                    deleteItem.setVisible(newState);
                    menuChanged = true;
                }
            }
        } else {
            if (downloadItem != null && downloadItem.isVisible()) {
                downloadItem.setVisible(false);
                menuChanged = true;
            }
            if (cancelDownloadItem != null && cancelDownloadItem.isVisible()) {
                cancelDownloadItem.setVisible(false);
                menuChanged = true;
            }
            if (deleteItem != null && deleteItem.isVisible()) {
                deleteItem.setVisible(false);
                menuChanged = true;
            }
        }
        // A single invalidation covers any number of changed items.
        if (menuChanged) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back from the saved bundle when the activity is recreated.
        outState.putInt("Track", trackIndex);
    }

    /**
     * Exactly one of play and pause is visible. Clicks on the surrounding buttons view go to the
     * pause listener while playing and to the play listener otherwise.
     */
    void setPlayPauseButtons(boolean playing) {
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (buttonsView == null) {
            buttonsView = findViewById(R.id.buttons);
        }

        if (buttonsView != null) {
            buttonsView.setOnClickListener(
                    playing ? playPauseClickListener : playClickListener);
        }

        if (playButton != null) {
            playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    final void setCurrentTime(String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    private void setTotalTime(String time) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }

    final void setStatusText(String status) {
        if (statusView == null) {
            statusView = (TextView) findViewById(R.id.status_text);
        }
        if (statusView != null) {
            statusView.setText(status);
        }
    }

    /**
     * Returns the bar and the time text to the start, for a stopped player or a state that does
     * not belong to this track.
     */
    final void resetProgress() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    final void updateSeekBar() {
        // Always looks the bar up again rather than trusting the cached field, and does nothing
        // until the audio service is bound.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null && audioService != null) {
            boolean playlistPlaying = playlist != null &&
                    playlist.isSame(audioService.getPlaylist());
            boolean currentTrackActive = playlistPlaying &&
                    audioService.getTrackIndex() == trackIndex;

            // Live values come from the player only when it is prepared and on this track.
            // Otherwise the position stored in the cache for the shown item is used.
            if (audioService.isPrepared() && currentTrackActive) {
                seekBar.setMax(audioService.getDuration());

                int sbProgress = audioService.getPosition();
                if (sbProgress > 0) {
                    seekBar.setProgress(sbProgress);
                    setCurrentTime(FormatUtils.formatMillis(sbProgress));
                } else {
                    seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }

                int dur = audioService.getDuration();
                if (dur > 0) {
                    setTotalTime(FormatUtils.formatMillis(dur));
                } else {
                    setTotalTime("0:00");
                }

                if (audioService.isPlaying()) {
                    // The progress runnable is posted once per call, one second later, and only
                    // while the player is playing.
                    seekBar.postDelayed(progressRunnable, 1000);
                }
            } else {
                AudioItem item = playlist != null ? playlist.getItem(trackIndex) : null;

                if (cacheService != null && item != null) {
                    int sbProgress = cacheService.getInt(item.getUrl());
                    if (sbProgress > 0) {
                        seekBar.setProgress(sbProgress);
                        setCurrentTime(FormatUtils.formatMillis(sbProgress));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                } else {
                    // Without the cache or an item, the bar returns to 0 but the time text is left
                    // as it is.
                    seekBar.setProgress(0);
                }
            }

            // A fresh listener bound to this activity replaces any earlier one on each call.
            seekBar.setOnSeekBarChangeListener(new EpisodeSeekBarListener(this));

            boolean playing = audioService.isPlaying() && currentTrackActive;
            setPlayPauseButtons(playing);
        }
    }

    final void startBlinkTask() {
        if (blinkTask != null) {
            RepeatingTask task = blinkTask;
            // The running flag stops a second start from posting a second tick loop.
            if (!task.running) {
                task.handler.postDelayed(task.tick, task.delay);
                task.running = true;
            }
        }
    }

    final void stopBlinkTask() {
        // Needs currentTimeView to be looked up already. Before the first setCurrentTime, the call
        // changes nothing, including the running flag.
        if (blinkTask != null && currentTimeView != null) {
            RepeatingTask task = blinkTask;
            task.handler.removeCallbacks(task.tick);
            task.running = false;
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    void playWithMode(PlayMode mode) {
        // Does nothing for an invalid index. When bound, the player gets this playlist, is reset
        // and is set active before the item is examined.
        if (playlist != null && playlist.isValidIndex(trackIndex)) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.reset();
                audioService.setActive(true);
            }
            AudioItem item = playlist.getItem(trackIndex);
            if (item != null) {
                // Local and asset items play directly from the seek bar position, and that
                // position is also stored as the track's saved position.
                if (item.isLocal() || item.isAsset()) {
                    Intent intent = new Intent("com.mivorio.dev86290.app238578.audio.action.PLAY");
                    intent.putExtra("com.mivorio.dev86290.app238578.extra.TRACK_INDEX", trackIndex);
                    intent.putExtra("com.mivorio.dev86290.app238578.extra.PLAYER_TYPE", 2);
                    int progress = getSeekPosition();
                    intent.putExtra("com.mivorio.dev86290.app238578.extra.SEEK_TO", progress);
                    if (cacheService != null) {
                        cacheService.putInt(item.getUrl(), progress);
                    }
                    setStatus(CacheStatus.PLAYING);
                    startPlayback(intent);
                } else if (!item.isLive() && item.isRemote()) {
                    if (cacheService != null) {
                        if (cacheService.isFileReady(item.getUrl())) {
                            Intent intent = new Intent("com.mivorio.dev86290.app238578.audio.action.PLAY");
                            intent.putExtra("com.mivorio.dev86290.app238578.extra.TRACK_INDEX", trackIndex);
                            intent.putExtra("com.mivorio.dev86290.app238578.extra.PLAYER_TYPE", 2);
                            int progress = getSeekPosition();
                            intent.putExtra("com.mivorio.dev86290.app238578.extra.SEEK_TO", progress);
                            cacheService.putInt(item.getUrl(), progress);

                            // The status shows STREAMING when the player is already streaming this
                            // same URL, and PLAYING otherwise.
                            if (audioService != null &&
                                    isCurrentFile(audioService.getCurrentItem().getUrl()) &&
                                    audioService.isStreaming()) {
                                setStatus(CacheStatus.STREAMING);
                            } else {
                                setStatus(CacheStatus.PLAYING);
                            }

                            startPlayback(intent);
                        } else if (mode == PlayMode.STREAM) {
                            Intent intent = new Intent("com.mivorio.dev86290.app238578.audio.action.PLAY");
                            intent.putExtra("com.mivorio.dev86290.app238578.extra.TRACK_INDEX", trackIndex);
                            intent.putExtra("com.mivorio.dev86290.app238578.extra.PLAYER_TYPE", 2);
                            int progress = getSeekPosition();
                            intent.putExtra("com.mivorio.dev86290.app238578.extra.SEEK_TO", progress);
                            cacheService.putInt(item.getUrl(), progress);

                            if (audioService != null &&
                                    isCurrentFile(audioService.getCurrentItem().getUrl()) &&
                                    audioService.isPlayingCachedFile()) {
                                setStatus(CacheStatus.PLAYING);
                            } else {
                                setStatus(CacheStatus.STREAMING);
                            }
                            startPlayback(intent);
                        } else {
                            // In any other mode, a download is requested with its last argument
                            // true, as Download and play does, after saving the seek position. It
                            // needs a downloadable state, a non-empty URL and external storage,
                            // and a false return shows an error toast.
                            if (isDownloadable(item.getUrl())) {
                                String file = item.getUrl();
                                if (file != null && file.length() > 0) {
                                    if (StorageUtils.isExternalStorageAvailable()) {
                                        cacheService.putInt(item.getUrl(), getSeekPosition());
                                        if (!cacheService.download(file, false, true)) {
                                            Toast.makeText(this,
                                                    "Error: unable start download.",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(this,
                                                "Error: external storage not available (no SD card).",
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    } else {
                        // Remote playback of any kind needs the bound cache service; without it,
                        // the user gets a toast.
                        Toast.makeText(this, "Error: unable to access cache.",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(final android.view.MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            // Download and play is paired in the same way as Download: the bound call passes true
            // last, and the unbound fallback intent sends AUTOPLAY true.
            case ID_DOWNLOAD_AND_PLAY: {
                if (cacheService != null) {
                    cacheService.download(getCurrentFile(), false, true);
                } else {
                    Intent i = new Intent("com.mivorio.dev86290.app238578.AudioCache.action.DOWNLOAD").setPackage(getPackageName());
                    i.putExtra("com.mivorio.dev86290.app238578.extra.FROM_URI", getCurrentFile());
                    i.putExtra("com.mivorio.dev86290.app238578.extra.AUTOPLAY", true);
                    startService(i);
                }
                handled = true;
                Analytics.trackEvent("Podcast Episode", "Play", "Podcast3643");
                break;
            }
            case ID_DOWNLOAD: {
                if (cacheService != null) {
                    cacheService.download(getCurrentFile(), false, false);
                } else {
                    Intent i = new Intent("com.mivorio.dev86290.app238578.AudioCache.action.DOWNLOAD").setPackage(getPackageName());
                    i.putExtra("com.mivorio.dev86290.app238578.extra.FROM_URI", getCurrentFile());
                    i.putExtra("com.mivorio.dev86290.app238578.extra.AUTOPLAY", false);
                    startService(i);
                }
                handled = true;
                break;
            }
            case ID_CANCEL_DOWNLOAD:
                if (cacheService != null) {
                    cacheService.cancelDownload(getCurrentFile());
                }
                handled = true;
                break;
            case ID_PLAY:
                playWithMode(playMode);
                handled = true;
                Analytics.trackEvent("Podcast Episode", "Play", "Podcast3643");
                break;
            case ID_PAUSE:
                if (isCurrentTrackActive()) {
                    pausePlayback();
                }
                handled = true;
                break;
            case ID_STOP:
                if (isPlaylistPlaying()) {
                    startService(new Intent("com.mivorio.dev86290.app238578.audio.action.STOP").setPackage(getPackageName()));
                }
                handled = true;
                break;
            case ID_REWIND:
                if (isPlaylistPlaying()) {
                    // Same as the options menu Rewind: the player seeks to 0, the current item's
                    // stored position resets, and the bar resets only for the shown track.
                    audioService.seekTo(0);

                    if (cacheService != null && playlist != null) {
                        AudioItem it = playlist.getCurrentItem();
                        if (it != null) {
                            cacheService.putInt(it.getUrl(), 0);
                        }
                    }
                    if (getSeekBar() != null) {
                        if (isCurrentTrackActive()) {
                            seekBar.setProgress(0);
                            setCurrentTime("0:00");
                        }
                    }
                }
                handled = true;
                break;
            case ID_STREAM:
                playWithMode(PlayMode.STREAM);
                handled = true;
                Analytics.trackEvent("Podcast Episode", "Play", "Podcast3643");
                break;
            case ID_DELETE: {
                if (cacheService != null) {
                    cacheService.deleteItem(getCurrentFile());
                } else {
                    Intent i = new Intent("com.mivorio.dev86290.app238578.AudioCache.action.DELETE").setPackage(getPackageName());
                    i.putExtra("com.mivorio.dev86290.app238578.extra.FROM_URI", getCurrentFile());
                    startService(i);
                }
                handled = true;
                break;
            }
            default:
                handled = super.onContextItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Dialog id handled by onCreateDialog and onPrepareDialog.
     */
    private final static int DIALOG_ABOUT = 0;

    /**
     * Context menu item ids, each distinct so that addMenuItem and onContextItemSelected can tell
     * them apart.
     */
    private static final int ID_DOWNLOAD_AND_PLAY = 11; // "Download and play"
    private static final int ID_DOWNLOAD = 12;        // "Download"
    private static final int ID_CANCEL_DOWNLOAD = 13; // "Cancel Download"
    private static final int ID_STREAM = 14;          // "Stream"
    private static final int ID_PLAY = 15;            // "Play"
    private static final int ID_PAUSE = 16;           // "Pause"
    private static final int ID_STOP = 17;            // "Stop"
    private static final int ID_REWIND = 18;          // "Rewind"
    private static final int ID_DELETE = 19;          // "Delete"

}
