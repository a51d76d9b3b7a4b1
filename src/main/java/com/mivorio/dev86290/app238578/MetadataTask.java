/*
 * Reads tag metadata from an asset file descriptor on a background thread and passes a
 * MetadataResult to the listener on the main thread, unless the task was cancelled first.
 */
package com.mivorio.dev86290.app238578;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * Asynchronous metadata loader.
 */
public final class MetadataTask extends AsyncTask implements CancellableFuture {

	/**
	 * Callback to the owning instance.
	 */
	private MetadataListener callback;
	
	/**
	 * Constructor, attaching the callback
	 */
	public MetadataTask(MetadataListener callback) {
		this.callback = callback;
	}
	
    /**
     * Only the first descriptor is read; a null one, or a runtime exception while reading, yields
     * MetadataResult.empty().
     */
    private static MetadataResult extractMetadata(AssetFileDescriptor... params) {
        if(params[0] != null) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
    			AssetFileDescriptor afd = params[0];
    			mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
    			String sTitle, sArtist, sAlbum, sYear, sDuration, sGenre;
    			sTitle = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
    			// The artist falls back to the album artist when the artist tag is absent.
    			sArtist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null
    					? mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
    					: mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
    			sAlbum = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
    			sYear = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
    			sDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    			sGenre = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);

    			// Missing tags arrive as null and are passed to the builder unchanged.
    			return new MetadataResultBuilder().withTitle(sTitle).withArtist(sArtist).withAlbum(sAlbum).withYear(sYear).withDuration(sDuration).withGenre(sGenre).build();
            } catch(IllegalArgumentException iae) {
            	iae.printStackTrace();
            } catch(RuntimeException rte) {
            	rte.printStackTrace();
            } finally {
                // release runs on every path, so the retriever is freed even after a failure.
                try { mmr.release(); } catch(java.io.IOException e) { e.printStackTrace(); }
            }
        }
        return MetadataResult.empty();
    }
	
	@Override
	protected Object doInBackground(Object... params) {
		return extractMetadata((AssetFileDescriptor[]) params);
	}
	
	@Override
	protected void onCancelled() {
		// Dropping the callback on cancellation keeps a late result from reaching the listener.
		this.callback = null;
	}
	
	@Override
	protected void onPostExecute(Object resultObject) {
		MetadataResult mr = (MetadataResult) resultObject;
		// Both checks are needed: cancellation and a null callback each suppress delivery.
		if(!this.isCancelled()) {
			if(callback != null) {
				callback.onMetadataLoaded(mr);
			}
		}
	}

}
