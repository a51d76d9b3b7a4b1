/*
 * Runs as an Android service that owns an in-memory audio cache map and answers AudioCacheStore
 * calls by delegating to it, returning empty, false or -1 defaults while the map is null after
 * onDestroy. Start commands dispatch to download, delete, save and load. Those operations are
 * handed to the FileDownloader, AudioCacheSaver and AudioCacheLoader services, whose result
 * broadcasts come back through three receivers registered in onCreate. The receivers write this
 * class's package-private fields, swapping in a loaded map and currentFile or starting the load
 * queued in pendingFile. Outcomes reach the rest of the app as AudioCache broadcasts.
 */
package com.mivorio.dev86290.app238578;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements AudioCacheStore {

    private final Handler handler = new Handler();

    /**
     * Target of every store call. AudioCacheLoaderReceiver replaces it wholesale on a successful
     * load, and onDestroy sets it to null, which is why each accessor checks it for null.
     */
    AudioCacheStore cache;

    /**
     * File the current map was loaded from. Empty means none has been loaded, so selectCache loads
     * directly instead of saving first.
     */
    String currentFile = "";

    /**
     * File queued by selectCache to be loaded once the save of currentFile reports back; empty
     * means nothing is queued.
     */
    String pendingFile = "";
    /**
     * Flag and file of the save in progress. savingFile blocks a second save of the same file and
     * is matched against the saver's result broadcasts.
     */
    boolean saving;

    String savingFile;
    /**
     * Same pair for loads, matched against the loader's result broadcasts.
     */
    boolean loading;
    String loadingFile;
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;

    /**
     * Only stored by addStateListener; the wrapped map gets its own ServiceStateListener in
     * onCreate.
     */
    StateListener listener;
    
    /**
     * onCreate keeps the map built here, because it only replaces a null map or
     * AudioCacheMap.EMPTY.
     */
    public AudioCacheService(){
        super();
        cache = new AudioCacheMap();
    }

    @Override
    public final void addStateListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public final CacheItem getCacheItem(String key) {        
        return cache != null ? cache.getCacheItem(key) : CacheItem.empty();
    }
    
    @Override
    public final String getString(String key) {
        return cache != null ? cache.getString(key) : ""; 
    }

    @Override
    public final int getInt(String key) {
        return cache != null ? cache.getInt(key) : -1; 
    }

    @Override
    public final CacheStatus getState(String key) {
        return cache != null ? cache.getState(key) : CacheStatus.NONE; 
    }

    @Override
    public final String getDownloadPath(String key) {
        return cache != null ? cache.getDownloadPath(key) : ""; 
    }

    @Override
    public final String getPath(String key) {
        return cache != null ? cache.getPath(key) : ""; 
    }

    @Override
    public final boolean isFileReady(String key) {
        return cache != null ? cache.isFileReady(key) : false; 
    }

    @Override
    public final void putString(String key, String value) {
        if(cache != null)
            cache.putString(key, value);            
    }

    @Override
    public final boolean containsKey(String key) {        
        return cache != null ? cache.containsKey(key) : false;
    }

    @Override
    public final void putInt(String key, int value) {
        if(cache != null)
            cache.putInt(key, value);            
    }

    @Override
    public final void putIntWithState(String key, int value, CacheStatus state) {
        if(cache != null)
            cache.putIntWithState(key, value, state);            
    }

    @Override
    public final void putState(String key, CacheStatus state) {
        if(cache != null)
            cache.putState(key, state);
    }

    @Override
    public final void putBoolean(String key, boolean value) {
        if(cache != null)
            cache.putBoolean(key, value);            
    }

    @Override
    public final String getFolder() {
        return cache != null ? cache.getFolder() : ""; 
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();        
        // START and SET_ITEM do nothing here, so a START intent only has the effect of creating
        // the service if it is not running.
        if(action.equals("com.mivorio.dev86290.app238578.AudioCache.action.START")){
        }else if(action.equals("com.mivorio.dev86290.app238578.AudioCache.action.SAVE_CACHE")){
            String file = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FILENAME");
            // A missing or empty filename falls back to the default cache file; loads use the same
            // default.
            if(file == null || file.length() == 0)
                file = "com.mivorio.dev86290.app238578_cache.dat";
            saveCache(file);            
        }else if(action.equals("com.mivorio.dev86290.app238578.AudioCache.action.LOAD_CACHE")){
            String file = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FILENAME");
            if(file == null || file.length() == 0)
                file = "com.mivorio.dev86290.app238578_cache.dat";
            loadCache(file);            
        }else if(action.equals("com.mivorio.dev86290.app238578.AudioCache.action.SET_ITEM")){
        }else if(action.equals("com.mivorio.dev86290.app238578.AudioCache.action.DOWNLOAD")){
            String fromUri = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FROM_URI");   
            boolean overwrite = intent.getBooleanExtra("com.mivorio.dev86290.app238578.extra.OVERWRITE", false);
            boolean autoplay = intent.getBooleanExtra("com.mivorio.dev86290.app238578.extra.AUTOPLAY", false);
            download(fromUri, overwrite, autoplay);            
        }else if(action.equals("com.mivorio.dev86290.app238578.AudioCache.action.DELETE")){
            String fromUri = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FROM_URI");   
            deleteItem(fromUri);            
        }
        // START_NOT_STICKY means the system does not restart the service after killing it unless
        // start intents are still pending.
        return START_NOT_STICKY;
    }

    /**
     * Returns true when the file is already cached or the download has been handed to
     * FileDownloader. Returns false for a null map, an empty URI or no network. A ready entry
     * whose file is gone from disk falls through and is downloaded again.
     */
    public final boolean download(String fromUri, boolean overwrite, boolean autoplay){
        if(cache == null || fromUri == null || fromUri.length() <= 0)
            return false;
        // Without overwrite, an entry that is ready and whose stored path still exists is marked
        // READY and answered at once with ALREADY_IN_CACHE, before the network check.
        if(!overwrite && this.isFileReady(fromUri)){
            String filePath = this.getString(fromUri);
            if(new File(filePath).exists()){
                putState(fromUri, CacheStatus.READY);                
                Intent intent = new Intent();
                intent.setAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.ALREADY_IN_CACHE");
                intent.addCategory(Intent.CATEGORY_DEFAULT);                
                intent.putExtra("com.mivorio.dev86290.app238578.extra.FROM_URI", fromUri);
                intent.putExtra("com.mivorio.dev86290.app238578.extra.TO_PATH", filePath);
                intent.putExtra("com.mivorio.dev86290.app238578.extra.AUTOPLAY", autoplay);
                sendBroadcast(intent);  
                return true;
            }
        }
        // Only new, overwritten or missing files reach this check, so being offline never blocks
        // the ALREADY_IN_CACHE answer.
        if(!NetworkUtils.isOnline()) 
            return false;
        this.putState(fromUri, CacheStatus.QUEUED);
        // Create the cache folder if needed
        File folder = new File(cache.getFolder());
        folder.mkdirs();
        
        // The URI key now holds the local target path. TO_PATH below and the cached-file check
        // above both read it back through getString.
        String downloadPath = getDownloadPath(fromUri);
        this.putString(fromUri, downloadPath);
        
        // Hand the download over to the FileDownloader service
        Intent intent = new Intent(this, FileDownloader.class);        
        intent.putExtra("com.mivorio.dev86290.app238578.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.TO_PATH", getString(fromUri));
        intent.putExtra("com.mivorio.dev86290.app238578.extra.ACCEPT_HEADER", "audio/*");
        intent.putExtra("com.mivorio.dev86290.app238578.extra.AUTOPLAY", autoplay);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.OVERWRITE", false);
        ArrayList<String> mimeTypes = new ArrayList<>();
        mimeTypes.add("text/html");
        intent.putStringArrayListExtra("com.mivorio.dev86290.app238578.extra.UNACCEPTABLE_MIME_TYPES", mimeTypes);
        startService(intent);
        
        return true;
    }
    /**
     * Sends FileDownloader a CANCEL start intent only when the entry's state is DOWNLOADING;
     * queued, finished or unknown entries are left as they are. The intent names the action and
     * this package rather than a component class.
     */
    public final void cancelDownload(String fromUri){
        if(cache == null || fromUri == null || fromUri.length() <= 0)
            return;
        // Only a download in progress is cancelled
        CacheStatus state = cache.getState(fromUri);
        if(state != null && state != CacheStatus.QUEUED){
            if(state == CacheStatus.DOWNLOADING){
                Intent intent = new Intent("com.mivorio.dev86290.app238578.FileDownloader.action.CANCEL");                
                intent.putExtra("com.mivorio.dev86290.app238578.extra.FROM_URI", fromUri);
                startService(intent.setPackage(getPackageName()));
            }
        }
    }
    
    /**
     * Returns false for a null map, an empty URI, no network or an entry that is not ready;
     * otherwise it returns true. That covers a file handed to a BackgroundTask for removal and a
     * file found already missing. A missing file has its boolean cleared and its state set to
     * READY at once, and this method sends no DELETED broadcast for it.
     */
    public final boolean deleteItem(String fromUri) {        
        if(cache == null || fromUri == null || fromUri.length() <= 0 || !NetworkUtils.isOnline() || !this.isFileReady(fromUri))
            return false;        
        String filePath = getString(fromUri);
        if(filePath != null && filePath.length() > 0){
            if(new File(filePath).exists()){
                // Deletion runs on the background task, and DeleteCallback is given the service,
                // the URI and the path for when the task ends.
                BackgroundTask deletionTask = new BackgroundTask(new DeleteCallback(this, fromUri, filePath));
                deletionTask.execute(filePath);
            }else{
                putBoolean(fromUri, false);
                putState(fromUri, CacheStatus.READY);
            }
        }
        return true;
    }

    /**
     * Sends the whole map to AudioCacheSaver as a parcelable extra; the cast requires the map to
     * be an AudioCacheMap. Setting savingFile before startService lets AudioCacheSaverReceiver
     * match the result, and a repeat call for the file already being saved is ignored.
     */
    final void saveCache(String file){           
        if(file == null || file.length() <= 0 || cache == null || file.equals(savingFile))
            return;
        Intent intent = new Intent(this, AudioCacheSaver.class);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.AUDIO_CACHE", (AudioCacheMap)cache);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.FILENAME", file);
        saving = true;
        savingFile = file;
        startService(intent);
    }
    
    /**
     * Starts AudioCacheLoader for the file and records it in loadingFile so only that file's
     * result is applied; a file already being loaded is ignored. Loading the queued file clears
     * pendingFile so the saver receiver does not load it a second time.
     */
    final void loadCache(String file){           
        if(file == null || file.length() <= 0 || cache == null || file.equals(loadingFile))
            return;
        Intent intent = new Intent(this, AudioCacheLoader.class);        
        intent.putExtra("com.mivorio.dev86290.app238578.extra.FILENAME", file);
        loading = true;
        loadingFile = file;
        startService(intent);
        if(file.equals(pendingFile))
            pendingFile = "";
    }
    
    /**
     * Switches the active cache file. With no current file it loads at once. With a different file
     * it queues the new one and saves the current map first, leaving the load to
     * AudioCacheSaverReceiver. Selecting the current file again drops any queued switch.
     */
    public final void selectCache(String file){ 
        if(file == null || file.length() <= 0)
            return;
        if(currentFile == null || currentFile.length() == 0){
            loadCache(file);
            return;
        }
        if(!file.equals(currentFile)){            
            pendingFile = file;
            saveCache(currentFile);
        }else
            pendingFile = "";
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new ServiceBinder wrapping this instance.
        return new ServiceBinder(this);
    }

    /**
     * Each receiver is registered only when its field is null, and each registration resets the
     * matching saving or loading state, so the service starts with no save or load in flight.
     */
    @Override
    public void onCreate() { 
        // Create the audio cache
        if(cache == null || cache == AudioCacheMap.EMPTY){
            cache = new AudioCacheMap();
        }
        // This listener stays only on the map present now; a map loaded later gets a
        // ReceiverStateListener from AudioCacheLoaderReceiver instead.
        cache.addStateListener(new ServiceStateListener(this));
        // Create the receiver for the downloads
        if(downloaderReceiver  == null){
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app238578.FileDownloader.broadcast.DOWNLOADED");
            intentFilter.addAction("com.mivorio.dev86290.app238578.FileDownloader.broadcast.DOWNLOADING");
            intentFilter.addAction("com.mivorio.dev86290.app238578.FileDownloader.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev86290.app238578.FileDownloader.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver(this);
            // Register the broadcast receiver
            if(downloaderReceiver != null)
                registerAppReceiver(downloaderReceiver, intentFilter);
        }
        // Create the receiver for the saver
        if(saverReceiver  == null){
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app238578.AudioCacheSaver.broadcast.SAVED");
            intentFilter.addAction("com.mivorio.dev86290.app238578.AudioCacheSaver.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev86290.app238578.AudioCacheSaver.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheSaverReceiver(this);
            // Register the broadcast receiver
            if(saverReceiver != null){
                registerAppReceiver(saverReceiver, intentFilter);
                saving = false;
                savingFile = "";
            }
        }
        // Create the receiver for the loader
        if(loaderReceiver  == null){
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app238578.AudioCacheLoader.broadcast.LOADED");
            intentFilter.addAction("com.mivorio.dev86290.app238578.AudioCacheLoader.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev86290.app238578.AudioCacheLoader.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheLoaderReceiver(this);
            // Register the broadcast receiver
            if(loaderReceiver != null){
                registerAppReceiver(loaderReceiver, intentFilter);    
                loading = false;
                loadingFile = "";
            }
        }
    }

    /**
     * From API level 33 the receiver is registered as not exported, so broadcasts sent by other
     * apps are not delivered to it.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, intentFilter);
    }

    /**
     * Returning true asks the system to call onRebind when clients bind again after all have
     * unbound.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    /**
     * Receivers are unregistered and their flags reset before the final save. Because savingFile
     * is already cleared, saveCache(currentFile) is not skipped as a duplicate. An empty
     * currentFile makes that save a no-op.
     */
    @Override
    public void onDestroy() {
        // Unregister the receivers
        if(downloaderReceiver != null)
        {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if(saverReceiver != null)
        {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingFile = "";
        }
        if(loaderReceiver != null)
        {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFile = "";
        }
        saveCache(currentFile);
        if(cache != null)
            cache.addStateListener(null);
        // With the map null, every store accessor falls back to its default.
        cache = null;
    }
    
    final void broadcastSaved(String file){
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.FILENAME", file);
        sendBroadcast(intent);        
    }
    
    final void broadcastCancelled(String file){
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.FILENAME", file);
        sendBroadcast(intent);        
    }
    
    final void broadcastLoaded(String file){
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.FILENAME", file);
        sendBroadcast(intent);        
    }
    
    final void broadcastDeleted(String fromUri, String filePath){
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);                
        intent.putExtra("com.mivorio.dev86290.app238578.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.TO_PATH", filePath);
        sendBroadcast(intent);        
    }
    
    final void broadcastDownloading(String fromUri, String filePath){
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory(Intent.CATEGORY_DEFAULT);                
        intent.putExtra("com.mivorio.dev86290.app238578.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.TO_PATH", filePath);
        sendBroadcast(intent);        
    }
    
    final void broadcastDownloaded(String fromUri, String filePath, boolean autoplay){
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);                
        intent.putExtra("com.mivorio.dev86290.app238578.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.TO_PATH", filePath);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.AUTOPLAY", autoplay);
        sendBroadcast(intent);        
    }
    
    /**
     * The status travels as the enum constant's name, and a null state throws in name().
     */
    final void broadcastStatusChange(String key, CacheStatus state){
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);                
        intent.putExtra("com.mivorio.dev86290.app238578.extra.STATUS", state.name());
        intent.putExtra("com.mivorio.dev86290.app238578.extra.FILE", key);
        sendBroadcast(intent);        
    }
    
    /**
     * Generic error with an empty FILE extra. broadcastFileError and broadcastErrorMessage send
     * the same action with a file and, in the latter, a message.
     */
    final void broadcastError(){
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);                
        intent.putExtra("com.mivorio.dev86290.app238578.extra.FILE", "");
        sendBroadcast(intent);        
    }
    
    final void broadcastFileError(String file){
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);                
        intent.putExtra("com.mivorio.dev86290.app238578.extra.FILE", file);
        sendBroadcast(intent);        
    }
    
    final void broadcastErrorMessage(String file, String message){
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app238578.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);                
        intent.putExtra("com.mivorio.dev86290.app238578.extra.ERROR_MESSAGE", message);
        intent.putExtra("com.mivorio.dev86290.app238578.extra.FILE", file);
        sendBroadcast(intent);        
    }
}
