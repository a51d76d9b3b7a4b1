package com.mivorio.dev86290.app238578;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Plays the items of a playlist through a MediaPlayer, as the PLAY, PAUSE, STOP, SKIP and REWIND
 * intents and its bound clients ask. It reports what it does in broadcasts: STATE_CHANGED (STATE,
 * PLAYER_TYPE, CURRENT_ITEM), POSITION_CHANGED (FILE, SEEK_POSITION) every second while playing,
 * TRACK_CHANGED (TRACK_INDEX) when it moves on after a track, NOW_PLAYING_TEXT_CHANGED (TEXT) and
 * ERROR (ERROR_MESSAGE). A remote file that the bound cache service holds plays from the cache. A
 * live stream starts only once its Shoutcast stats say it is online; while it plays, its stats
 * and its in-band title keep the item's artist up to date.
 */
public class AudioService extends Service implements AudioFocusListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /** Between two reads of a live stream's stats, on a fast and on a slow connection. */
    static final long PLAYBACK_UPDATE_DELAY_FAST = 15000L;
    static final long PLAYBACK_UPDATE_DELAY_SLOW = 30000L;
    /** Before the next read of the stream's own title after one that worked (at least 10 s). */
    static final long RESOLVE_DELAY_FAST = 5000L;
    static final long RESOLVE_DELAY_SLOW = 15000L;
    /** Before the next read after one that failed (at most 60 s). */
    static final long RETRY_DELAY_FAST = 30000L;
    static final long RETRY_DELAY_SLOW = 90000L;
    /** Reads of the stream's own title that may fail in a row. */
    static final int MAX_RETRIES_FAST = 5;
    static final int MAX_RETRIES_SLOW = 3;

    final Handler handler = new Handler();

    Playlist playlist;
    int trackIndex = -1;
    AudioItem currentItem;
    PlayerState playerState = PlayerState.Stopped;
    AudioPlayer player;
    /** The prepared player of a live stream, started once its stats say it is online. */
    AudioPlayer streamController;
    /** Posts the position updates; started with the player. */
    final Runnable updateRunnable = new ServiceUpdateRunnable(this);
    /** Set while audio focus is refused. */
    boolean playbackBlocked;
    AudioFocusHelper focusHelper;
    AudioFocusState focusState = AudioFocusState.NoFocusNoDuck;
    private boolean pausedByFocusLoss;

    AudioCacheService cacheService;
    boolean cacheServiceBound;
    private final ServiceConnection cacheConnection = new AudioServiceConnection(this);

    /** Reads the now-playing title of the live stream being played; null for other items. */
    TrackMetadataParser trackResolver;
    int retryCount;
    private Runnable loadTrackRunnable;
    private Runnable prepareTrackRunnable;
    private MetadataTask metadataTask;

    private int seekTo;
    private int playbackMode;
    private boolean repeatMode;
    private boolean active;
    private boolean streaming;
    private boolean playingCachedFile;
    private String statusText = "";

    public String getPlayAction() {
        return "com.mivorio.dev86290.app238578.audio.action.PLAY";
    }

    public String getPauseAction() {
        return "com.mivorio.dev86290.app238578.audio.action.PAUSE";
    }

    public String getStopAction() {
        return "com.mivorio.dev86290.app238578.audio.action.STOP";
    }

    public String getSkipAction() {
        return "com.mivorio.dev86290.app238578.audio.action.SKIP";
    }

    public String getRewindAction() {
        return "com.mivorio.dev86290.app238578.audio.action.REWIND";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        focusHelper = new AudioFocusHelper(this, this);
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        cancelScheduledTasks();
        handler.removeCallbacks(updateRunnable);
        releasePlayer();
        if (cacheServiceBound) {
            unbindService(cacheConnection);
            cacheServiceBound = false;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    /**
     * A service with nothing to play stops once its last client has gone.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (!active) {
            stopSelf();
        }
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (getPlayAction().equals(action)) {
            play(intent);
        } else if (getPauseAction().equals(action)) {
            pausePlayback();
        } else if (getStopAction().equals(action)) {
            stopPlayback();
        } else if (getSkipAction().equals(action)) {
            skipTrack();
        } else if (getRewindAction().equals(action)) {
            rewindTrack();
        }
        return START_NOT_STICKY;
    }

    // ---- playlist ----

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    Playlist getPlaylist() {
        return playlist;
    }

    /**
     * Brings the playlist's current index and state in step with the player.
     */
    void refreshPlaylist() {
        if (playlist != null) {
            playlist.currentIndex = trackIndex;
            playlist.state = playerState;
        }
    }

    void setRepeatMode(boolean repeatMode) {
        this.repeatMode = repeatMode;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Drops the player without a broadcast, before a new PLAY.
     */
    void reset() {
        cancelScheduledTasks();
        handler.removeCallbacks(updateRunnable);
        releasePlayer();
        playerState = PlayerState.Stopped;
        refreshPlaylist();
    }

    // ---- queries ----

    PlayerState getState() {
        return playerState;
    }

    int getTrackIndex() {
        return trackIndex;
    }

    /**
     * In milliseconds; -1 without a prepared player.
     */
    int getPosition() {
        return isPrepared() ? player.getCurrentPosition() : -1;
    }

    /**
     * In milliseconds; 0 without a prepared player.
     */
    int getDuration() {
        return isPrepared() ? player.getDuration() : 0;
    }

    AudioItem getCurrentItem() {
        return currentItem != null ? currentItem : AudioItem.empty();
    }

    /**
     * The PLAYER_TYPE of the last PLAY.
     */
    int getPlaybackMode() {
        return playbackMode;
    }

    boolean isPlaying() {
        return playerState == PlayerState.Playing;
    }

    boolean isPaused() {
        return playerState == PlayerState.Paused;
    }

    boolean isPrepared() {
        return player != null && player.prepared;
    }

    boolean isStreaming() {
        return player != null && streaming;
    }

    boolean isPlayingCachedFile() {
        return player != null && playingCachedFile;
    }

    String getTrackTitle() {
        return currentItem != null ? currentItem.getTitle() : "";
    }

    /** PLAYER_TYPE of the state broadcasts while playing. */
    int getPlaybackType() {
        return 2;
    }

    /** PLAYER_TYPE of the state broadcasts while paused. */
    int getPausedType() {
        return 2;
    }

    // ---- commands ----

    /**
     * Plays the item at TRACK_INDEX (the current one without it) from SEEK_TO. The track that is
     * already playing goes on; the paused one resumes.
     */
    void play(Intent intent) {
        requestFocus();
        active = true;
        playbackMode = intent.getIntExtra("com.mivorio.dev86290.app238578.extra.PLAYER_TYPE", playbackMode);
        int index = intent.getIntExtra("com.mivorio.dev86290.app238578.extra.TRACK_INDEX", trackIndex);
        if (player != null && index == trackIndex && (isPlaying() || isPaused())) {
            if (isPaused()) {
                setPlayerState(PlayerState.Playing);
                startPlayer();
            }
            return;
        }
        playTrack(index, intent.getIntExtra("com.mivorio.dev86290.app238578.extra.SEEK_TO", 0));
    }

    private void playTrack(int index, int seekPosition) {
        AudioItem item = playlist != null ? playlist.getItem(index) : null;
        if (item == null) {
            return;
        }
        reset();
        trackIndex = index;
        currentItem = item;
        trackResolver = item.isLive() ? new TrackMetadataParser(item.getSourceUri()) : null;
        seekTo = seekPosition;
        retryCount = 0;
        refreshPlaylist();
        player = new AudioPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        streaming = false;
        playingCachedFile = false;
        try {
            String url = item.getUrl();
            if (item.isAsset() || item.isLocal()) {
                AssetFileDescriptor afd = openDescriptor(this, item);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                readArtist(openDescriptor(this, item));
            } else if (!item.isLive() && cacheService != null && cacheService.isFileReady(url)) {
                player.setDataSource(cacheService.getPath(url));
                playingCachedFile = true;
            } else {
                player.setDataSource(url);
                streaming = true;
            }
            setPlayerState(PlayerState.Preparing);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            showError(getString(R.string.error_accessing_audio_file));
        }
    }

    /**
     * The file of an asset or local item.
     */
    static AssetFileDescriptor openDescriptor(Context context, AudioItem item) throws IOException {
        if (item.isAsset()) {
            return context.getAssets().openFd(item.getUrl());
        }
        File file = new File(item.getUrl());
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY),
                0, file.length());
    }

    private void readArtist(AssetFileDescriptor afd) {
        metadataTask = new MetadataTask(new MetadataCallback(this));
        // Handed over as the array itself, which is what MetadataTask reads its parameters as.
        metadataTask.execute(new AssetFileDescriptor[] {afd});
    }

    void pausePlayback() {
        if (player != null && isPlaying()) {
            player.pause();
            setPlayerState(PlayerState.Paused);
            onPlayerPaused();
        }
    }

    void stopPlayback() {
        active = false;
        cancelScheduledTasks();
        releasePlayer();
        setPlayerState(PlayerState.Stopped);
        onPlayerStopped();
    }

    /**
     * Moves on to the next item: after the last one, to the first in repeat mode, else it stops.
     */
    void skipTrack() {
        int next = trackIndex + 1;
        if (playlist == null || !playlist.isValidIndex(next)) {
            next = repeatMode ? 0 : -1;
        }
        if (next == -1) {
            stopPlayback();
            return;
        }
        playTrack(next, 0);
        Intent intent = new Intent("com.mivorio.dev86290.app238578.broadcast.TRACK_CHANGED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.TRACK_INDEX", next);
        sendBroadcast(intent);
    }

    void rewindTrack() {
        seekTo(0);
    }

    void seekTo(int position) {
        if (player != null && player.supports(PlayerCommand.SEEK_TO)) {
            player.seekTo(position);
        }
    }

    /**
     * Opens the intent's address in a viewer.
     */
    void openUrl(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            Intent view = new Intent(Intent.ACTION_VIEW, uri);
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(view);
        }
    }

    void startPlayer() {
        player.start();
        handler.removeCallbacks(updateRunnable);
        handler.post(updateRunnable);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            streamController = null;
            onPlayerReleased();
        }
    }

    // ---- player callbacks ----

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (currentItem.isLive()) {
            streamController = player;
            new PlaybackInfoTask(new AudioServiceCallback(this)).execute(currentItem.getSourceUri());
            return;
        }
        seekTo(seekTo);
        setPlayerState(PlayerState.Playing);
        setStatusText(getTrackTitle());
        startPlayer();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        skipTrack();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        showError(getString(R.string.error_accessing_audio_file));
        return true;
    }

    /**
     * The live stream is playing: the state goes out and its now-playing updates begin.
     */
    void onStreamStarted() {
        setPlayerState(PlayerState.Playing);
        setStatusText(getTrackTitle());
        scheduleLoadTrack(currentItem.getSourceUri(), 0L);
    }

    void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        setStatusText(message);
        onPlayerError();
        stopPlayback();
    }

    // ---- audio focus ----

    void requestFocus() {
        if (focusState != AudioFocusState.Focused) {
            playbackBlocked = !focusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN);
            if (!playbackBlocked) {
                focusState = AudioFocusState.Focused;
            }
        }
    }

    @Override
    public void onFocusLost(boolean canDuck) {
        if (canDuck) {
            focusState = AudioFocusState.NoFocusCanDuck;
            if (player != null) {
                player.setVolume(0.2f, 0.2f);
            }
        } else {
            focusState = AudioFocusState.NoFocusNoDuck;
            if (isPlaying()) {
                pausePlayback();
                pausedByFocusLoss = true;
            }
        }
    }

    @Override
    public void onFocusGained() {
        focusState = AudioFocusState.Focused;
        if (player != null) {
            player.setVolume(1f, 1f);
        }
        if (pausedByFocusLoss && isPaused()) {
            setPlayerState(PlayerState.Playing);
            startPlayer();
        }
        pausedByFocusLoss = false;
    }

    // ---- state and broadcasts ----

    void setPlayerState(PlayerState state) {
        playerState = state;
        refreshPlaylist();
        broadcastItemChanged();
    }

    /**
     * STATE_CHANGED with the state and the current item.
     */
    void broadcastItemChanged() {
        Intent intent = new Intent("com.mivorio.dev86290.app238578.broadcast.STATE_CHANGED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.STATE", playerState.name());
        intent.putExtra("com.mivorio.dev86290.app238578.extra.PLAYER_TYPE",
                playerState == PlayerState.Paused ? getPausedType() : getPlaybackType());
        intent.putExtra("com.mivorio.dev86290.app238578.extra.CURRENT_ITEM", getCurrentItem());
        sendBroadcast(intent);
    }

    void setStatusText(String text) {
        statusText = text;
        onPlaybackMessage(text);
    }

    /**
     * Every second while playing: the position goes out.
     */
    void performUpdate() {
        if (isPrepared() && isPlaying()) {
            onPlaybackProgress(currentItem.getUrl(), player.getCurrentPosition());
            handler.postDelayed(updateRunnable, 1000L);
        }
    }

    protected void onPlaybackMessage(String message) {
        Intent intent = new Intent("com.mivorio.dev86290.app238578.broadcast.NOW_PLAYING_TEXT_CHANGED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.TEXT", message);
        sendBroadcast(intent);
    }

    protected void onPlaybackProgress(String file, long position) {
        Intent intent = new Intent("com.mivorio.dev86290.app238578.broadcast.POSITION_CHANGED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.FILE", file);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.SEEK_POSITION", (int) position);
        sendBroadcast(intent);
    }

    protected void onPlayerPaused() {
        handler.removeCallbacks(updateRunnable);
    }

    protected void onPlayerStopped() {
        handler.removeCallbacks(updateRunnable);
    }

    protected void onPlayerReleased() {
        if (focusState != AudioFocusState.NoFocusNoDuck && !active) {
            focusHelper.abandonFocus();
            focusState = AudioFocusState.NoFocusNoDuck;
        }
    }

    protected void onPlayerError() {
        Intent intent = new Intent("com.mivorio.dev86290.app238578.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.ERROR_MESSAGE", statusText);
        sendBroadcast(intent);
    }

    // ---- item metadata ----

    MetadataResult buildMetadata() {
        AudioItem item = getCurrentItem();
        return new MetadataResultBuilder().withTitle(item.getTitle()).withArtist(item.getArtist())
                .withAlbum(item.getAlbum()).withDuration(Integer.toString(item.getDuration())).build();
    }

    /**
     * Shows the item's metadata as the now-playing text.
     */
    void refreshMetadata(MetadataResult metadata) {
        String artist = metadata.getArtist();
        setStatusText(artist != null && artist.length() > 0 ? metadata.title + " - " + artist : metadata.title);
    }

    void onMetadataFinished() {
        metadataTask = null;
    }

    // ---- live streams: now playing ----

    /**
     * Reads the stream's stats for ServicePlaybackListener.
     */
    void loadTrack(String url) {
        new PlaybackInfoTask(new ServicePlaybackListener(this)).execute(url);
    }

    /**
     * Asks the track resolver for the stream's own title, for TrackResolveCallback.
     */
    void prepareTrack(String url) {
        trackResolver.resolve(url, new TrackResolveCallback(this));
    }

    void scheduleLoadTrack(String url, long delay) {
        handler.removeCallbacks(loadTrackRunnable);
        loadTrackRunnable = new LoadTrackRunnable(this, url);
        handler.postDelayed(loadTrackRunnable, delay);
    }

    void schedulePrepareTrack(String url, long delay) {
        handler.removeCallbacks(prepareTrackRunnable);
        prepareTrackRunnable = new PrepareTrackRunnable(this, url);
        handler.postDelayed(prepareTrackRunnable, delay);
    }

    void cancelPlaybackUpdates() {
        handler.removeCallbacks(loadTrackRunnable);
    }

    void cancelScheduledTasks() {
        handler.removeCallbacks(loadTrackRunnable);
        handler.removeCallbacks(prepareTrackRunnable);
    }

    void onResolveSucceeded() {
        retryCount = 0;
    }

    void onResolveFinished() {
        prepareTrackRunnable = null;
    }
}
