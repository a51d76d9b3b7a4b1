/*
 * An IntentService that loads, expands and saves playlists on its worker thread in response to
 * LOAD, EXPAND, SAVE and CANCEL actions, and reports each outcome by broadcast. Every status
 * change goes through setStatus, which keeps it in a field and also writes it to shared
 * preferences, so the static isExpanding, isLoading and isSaving checks can read it through any
 * context. CANCEL is handled at once in onStartCommand on the main thread, while other requests
 * run later in onHandleIntent. The volatile fields carry the cancel flag, store and expander
 * between those threads. EXPAND can chain into savePlaylist when saving is requested.
 */
package com.mivorio.dev86290.app238578;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Podcast3643_PlaylistManager extends IntentService {

  /**
   * Set only by a CANCEL request, and nothing in this class resets it, so it also affects any LOAD
   * or EXPAND still handled by this service instance.
   */
  private volatile boolean cancelled;
  /**
   * The status last passed to setStatus; sendErrorBroadcast and the PLAYLIST_NOT_LOADED broadcast
   * copy its name, so callers set the status before broadcasting.
   */
  private volatile PlaylistManagerStatus status = PlaylistManagerStatus.UNKNOWN;
  /**
   * Replaced on each load or save, so onStartCommand and onDestroy only reach the most recent
   * store when they cancel it.
   */
  private volatile PlaylistStore playlistStore;
  private volatile PlaylistExpander playlistExpander;

  public Podcast3643_PlaylistManager() {
    super("Podcast3643_PlaylistManager");
  }

  /**
   * Returns a playlist only when the file reads without error, the store is valid, its state is
   * not ERROR and it is fresh. If the store is invalid or in ERROR, no status is set here and the
   * caller's LOADING stays. A missing file gives NOT_FOUND and any other IOException gives
   * ERROR_LOADING; both return null.
   */
  private Playlist loadPlaylist(String filename, long maxTime) {
    Playlist playlist = null;
    playlistStore = new PlaylistStore();
    if (playlistStore != null) {
      try {
        // The clock is read before the file, so the time spent reading is not counted in the age.
        long now = System.currentTimeMillis();
        playlistStore.read(this, filename);

        if (!playlistStore.isInvalid()
            && playlistStore.state != TaskState.ERROR) {
          long age = now - playlistStore.timestamp;
          // A maxTime of zero or less turns off the age check. For example, with maxTime 86400000
          // and a timestamp two days old, age is 172800000, which is over the limit, so the result
          // is STALE and null. A timestamp in the future gives a negative age and is also treated
          // as stale.
          if (maxTime > 0 && (age < 0 || age > maxTime)) {
            setStatus(PlaylistManagerStatus.STALE);
          } else {
            playlist = new Playlist(playlistStore, this);
            setStatus(PlaylistManagerStatus.FRESH);
          }
        }
      } catch (FileNotFoundException e) {
        // FileNotFoundException is a subclass of IOException, so it must be caught first or the
        // compiler rejects the later catch.
        setStatus(PlaylistManagerStatus.NOT_FOUND);
      } catch (IOException e) {
        e.printStackTrace();
        setStatus(PlaylistManagerStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }

  /**
   * A null playlist or a null or empty filename skips the whole save and goes straight to
   * ERROR_SAVING with an error broadcast.
   */
  private void savePlaylist(Playlist playlist, String filename) {
    if (playlist != null && filename != null && !"".equals(filename)) {
      // intermediate store in progress
      setStatus(PlaylistManagerStatus.SAVING);
      playlistStore = new PlaylistStore(playlist);

      try {
        if (playlistStore != null) {
          // update store state
          playlistStore.state = TaskState.RUNNING;

          // serialize to output stream
          DataOutputStream out = null;
          try {
            // openFileOutput is inside the inner try, so a failure to open the file also marks the
            // store ERROR before it is rethrown.
            out = new DataOutputStream(
                new BufferedOutputStream(
                    openFileOutput(filename, Context.MODE_PRIVATE)
                )
            );
            playlistStore.write(out);
            playlistStore.state = TaskState.DONE;
          } catch (IOException e) {
            playlistStore.state = TaskState.ERROR;
            // The rethrow sends control to the outer catch and then to the error status below. The
            // finally block still flushes and closes the stream, and close runs even if flush
            // throws.
            throw e;
          } finally {
            if (out != null) {
              try {
                out.flush();
              } finally {
                out.close();
              }
            }
          }

          // done saving
          setStatus(PlaylistManagerStatus.SAVED);

          // broadcast completion
          Intent broadcastIntent = new Intent();
          broadcastIntent.setAction("com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.broadcast.PLAYLIST_SAVED");
          broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
          broadcastIntent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.FILENAME", filename);
          sendBroadcast(broadcastIntent);
        }
        // An early return on success, so the ERROR_SAVING status and broadcast below run only for
        // rejected input or an IOException.
        return;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // error saving
    setStatus(PlaylistManagerStatus.ERROR_SAVING);
    sendErrorBroadcast(filename, null);
  }

  /**
   * Uses commit rather than apply, so the new status is on disk before this returns and other
   * components that call getStoredStatus see it at once.
   */
  private void setStatus(PlaylistManagerStatus status) {
    this.status = status;

    // try to update stored status
    SharedPreferences prefs = getSharedPreferences("com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager", Context.MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
      if (editor != null) {
        editor.putString("STATUS", status.name());
        editor.commit();
      }
    }
  }

  /**
   * The filename and playlist id extras are added only when they are not null. LOAD errors pass
   * only a filename and EXPAND errors pass only a playlist id.
   */
  private void sendErrorBroadcast(String filename, String playlistId) {
    // intent with error status
    Intent broadcastIntent = new Intent();
    broadcastIntent.setAction("com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.broadcast.ERROR");
    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    broadcastIntent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.STATUS", status.name());
    if (filename != null) {
      broadcastIntent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.FILENAME", filename);
    }
    if (playlistId != null) {
      broadcastIntent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    }
    sendBroadcast(broadcastIntent);
  }

  static boolean isExpanding(ContextWrapper context) {
    return getStoredStatus(context) == PlaylistManagerStatus.EXPANDING;
  }

  /**
   * EXPANDING counts as loading here and also as saving in isSaving, even when the EXPAND request
   * does not save.
   */
  static boolean isLoading(ContextWrapper context) {
    PlaylistManagerStatus status = getStoredStatus(context);
    return status == PlaylistManagerStatus.LOADING || status == PlaylistManagerStatus.EXPANDING;
  }

  static boolean isSaving(ContextWrapper context) {
    PlaylistManagerStatus status = getStoredStatus(context);
    return status == PlaylistManagerStatus.SAVING || status == PlaylistManagerStatus.EXPANDING;
  }

  /**
   * If the key is absent, the result is UNKNOWN. A stored string that is not a constant name would
   * make valueOf throw IllegalArgumentException.
   */
  private static PlaylistManagerStatus getStoredStatus(ContextWrapper context) {
    // try to get stored status
    PlaylistManagerStatus status = PlaylistManagerStatus.UNKNOWN;
    SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager", Context.MODE_PRIVATE);
    if (prefs != null
        && prefs.contains("STATUS")) {
      status = PlaylistManagerStatus.valueOf(prefs.getString("STATUS", PlaylistManagerStatus.UNKNOWN.name()));
    }
    return status;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    // cancel a pending or running store unless it is saving
    if (status != PlaylistManagerStatus.SAVING && playlistStore != null) {
      boolean isStorePending = playlistStore.state == TaskState.PENDING;
      boolean isStoreRunning = playlistStore.state == TaskState.RUNNING;
      if (isStorePending || isStoreRunning) {
        playlistStore.state = TaskState.CANCELLED;
      }
    }

    // cancel expander
    if (playlistExpander != null) {
      if (playlistExpander.isPending() || playlistExpander.isRunning())
        playlistExpander.cancel();
    }

    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      final String action = intent.getAction();
      if ("com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.action.LOAD".equals(action)) {
        // load saved expanded playlist
        setStatus(PlaylistManagerStatus.LOADING);

        String filename = intent.getStringExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.FILENAME");
        long maxAge = intent.getLongExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L); // 1 day

        if (filename != null && !"".equals(filename)) {
          // try to load playlist
          Playlist playlist = loadPlaylist(filename, maxAge);

          // check cancellation
          if (cancelled
              || (playlistStore != null && playlistStore.isInvalid())
              || (playlistExpander != null && playlistExpander.isCancelled())) {
            setStatus(PlaylistManagerStatus.CANCELLED_LOADING);
            sendErrorBroadcast(filename, null);
          } else if (playlist != null) {
            // broadcast playlist as it is fresh
            if (playlist != null) {
              Intent broadcastIntent = new Intent();
              broadcastIntent.setAction("com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.broadcast.PLAYLIST_LOADED");
              broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
              broadcastIntent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.PLAYLIST", playlist);
              broadcastIntent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.FILENAME", filename);
              sendBroadcast(broadcastIntent);
            }
          } else {
            // broadcast error state
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            broadcastIntent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.STATUS", status.name());
            broadcastIntent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(broadcastIntent);
          }
        } else {
          // A missing or empty filename extra ends up here without touching any file.
          setStatus(PlaylistManagerStatus.ERROR_LOADING);
          sendErrorBroadcast(filename, null);
        }
      } else if ("com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.action.EXPAND".equals(action)) {
        // expand playlist and save it if requested
        setStatus(PlaylistManagerStatus.EXPANDING);

        Playlist source = intent.getParcelableExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.PLAYLIST");
        if (source != null) {
          String playlistId = source.getId();

          // Each of these ids must name a string-array resource. The default 0 names none, so
          // getStringArray would throw Resources.NotFoundException, which is not caught here.
          int filesId = intent.getIntExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesId = intent.getIntExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsId = intent.getIntExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesId = intent.getIntExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String filename = intent.getStringExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.FILENAME");
          // A missing filename extra is null, and "".equals(null) is false, so saving may still be
          // requested. savePlaylist then rejects the null name and reports ERROR_SAVING.
          boolean shouldSave = !"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

          Playlist playlist = null;
          if (cancelled) {
            setStatus(PlaylistManagerStatus.CANCELLED_EXPANDING);
            sendErrorBroadcast(null, source.getId());
          } else if (source != null) {
            // expand playlist
            Resources resources = getResources();
            if (resources != null) {
              // The expander is stored in the field before it builds, so a CANCEL handled in
              // onStartCommand during the build can reach it.
              playlistExpander = new PlaylistExpander(source.getId(), source.getName());
              if (playlistExpander != null) {
                String[] files = resources.getStringArray(filesId);
                String[] titles = resources.getStringArray(titlesId);
                String[] descriptions = resources.getStringArray(descriptionsId);
                String[] trackTypes = resources.getStringArray(trackTypesId);
                playlist = playlistExpander.setTitle(source.getTitle())
                            .setImage(source.getImage())
                            .setDescription(source.getDescription())
                            .setLink(source.getLink())
                            .setTracks(files, titles, descriptions, trackTypes)
                            .build();
              }
            }
          }

          // check cancellation
          if (playlistExpander != null && playlistExpander.isCancelled()) {
            setStatus(PlaylistManagerStatus.CANCELLED_EXPANDING);
            sendErrorBroadcast(null, playlistId);
          } else if (playlist != null) {
            // broadcast expanded playlist
            setStatus(PlaylistManagerStatus.EXPANDED);

            if (playlist != null) {
              Intent broadcastIntent = new Intent();
              broadcastIntent.setAction("com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
              broadcastIntent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.PLAYLIST", playlist);
              broadcastIntent.putExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
              sendBroadcast(broadcastIntent);
            }

            // save expanded playlist to file
            if (shouldSave) {
              savePlaylist(playlist, filename);
            }
          } else if (!cancelled) {
            // broadcast error state
            setStatus(PlaylistManagerStatus.ERROR_EXPANDING);
            sendErrorBroadcast(null, playlistId);
          }
        } else {
          setStatus(PlaylistManagerStatus.ERROR_EXPANDING);
          sendErrorBroadcast(null, null);
        }
      } else if ("com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.action.SAVE".equals(action)) {
        // savePlaylist sets SAVING again itself. This earlier call makes the status visible even
        // when the input is then rejected.
        setStatus(PlaylistManagerStatus.SAVING);

        Playlist playlist = intent.getParcelableExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.PLAYLIST");
        String filename = intent.getStringExtra("com.mivorio.dev86290.app238578.PlaylistManager.extra.FILENAME");

        // save playlist to file
        savePlaylist(playlist, filename);
      } else if ("com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.action.CANCEL".equals(action)) {
        // nothing to do here, onStartCommand already set cancelled flag
      }
    }
  }

  /**
   * Runs on the main thread before the intent is queued, so CANCEL takes effect while a queued or
   * running request is still in progress.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      String action = intent.getAction();
      if ("com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.action.CANCEL".equals(action)) {
        // mark self as cancelled and cancel expander and store
        cancelled = true;
        if (playlistStore != null) {
          playlistStore.state = TaskState.CANCELLED;
        }
        if (playlistExpander != null) {
          playlistExpander.cancel();
        }

        // self stop
        stopSelf();
      }
    }
    // Passing the intent to super queues it for onHandleIntent, including CANCEL, which does
    // nothing there.
    return super.onStartCommand(intent, flags, startId);
  }
}
