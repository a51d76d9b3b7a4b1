package com.mivorio.dev86290.app238578;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Plays Android's part for the app's services, which Robolectric does not run by itself: it
 * creates the manifest's services, hands their binders to the app's bindService calls, delivers
 * each started-service intent to the service that the manifest's filters resolve, and idles the
 * main looper. External storage is mounted. A service that stops itself from onStartCommand is destroyed, as Android does;
 * the next intent for it creates a new one. Every media source plays for a minute unless a test
 * registers other media info.
 */
final class Host {

    static final int MEDIA_DURATION = 60000;

    final Application app = RuntimeEnvironment.getApplication();
    private final Map<Class<?>, Service> services = new HashMap<>();
    private int startId;

    Host() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION, 0));
        // Asset files are opened by descriptor; they all stand for one source named "fd".
        DataSource.setFileDescriptorTransform((fd, offset) -> "fd");
        for (Class<? extends Service> type : new Class[] {AudioCacheService.class, AudioService.class, SoundboardService.class}) {
            offerBinder(type);
        }
    }

    private void offerBinder(Class<? extends Service> type) {
        ComponentName component = new ComponentName(app, type);
        IBinder binder = service(type).onBind(new Intent().setComponent(component));
        ShadowApplication application = shadowOf(app);
        application.setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component), component, binder);
        for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForService(component)) {
            for (Iterator<String> actions = filter.actionsIterator(); actions.hasNext(); ) {
                Intent intent = new Intent(actions.next()).setPackage(app.getPackageName());
                application.setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
            }
        }
    }

    /**
     * The running instance of the service class, created on first use.
     */
    @SuppressWarnings("unchecked")
    <T extends Service> T service(Class<T> type) {
        Service service = services.get(type);
        if (service == null) {
            service = Robolectric.buildService(type).create().get();
            services.put(type, service);
        }
        return (T) service;
    }

    /**
     * Delivers the started-service intents and idles the main looper until neither has work.
     */
    void idle() {
        ShadowApplication application = shadowOf(app);
        boolean delivered;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            delivered = false;
            Intent previous = null;
            for (Intent intent; (intent = application.getNextStartedService()) != null; previous = intent) {
                // Robolectric records a bind as a start too: the bind of a start's own intent
                // repeats it, and a bound service's binds name no action.
                if (intent != previous) {
                    delivered |= deliver(intent);
                }
            }
        } while (delivered);
    }

    private boolean deliver(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
            if (resolved == null) {
                throw new AssertionError("No service answers " + intent);
            }
            name = resolved.serviceInfo.name;
        }
        Class<?> type;
        try {
            type = Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (intent.getAction() == null && !IntentService.class.isAssignableFrom(type)) {
            return false;
        }
        @SuppressWarnings("unchecked")
        Service service = service((Class<Service>) type);
        int id = ++startId;
        Object shadow = shadowOf(service);
        int stopIdBefore = ReflectionHelpers.getField(shadow, "stopSelfId");
        ReflectionHelpers.setField(shadow, "selfStopped", false);
        service.onStartCommand(intent, 0, id);
        boolean stoppedItself = shadowOf(service).isStoppedBySelf()
                && (int) ReflectionHelpers.getField(shadow, "stopSelfId") == stopIdBefore;
        if (stoppedItself && service instanceof IntentService) {
            services.remove(type);
            service.onDestroy();
        }
        return true;
    }

    /**
     * Starts the launcher and waits for its playlist.
     */
    Podcast3643 launch() throws Exception {
        Podcast3643 podcast = Robolectric.buildActivity(Podcast3643.class).setup().get();
        await(() -> podcast.getListAdapter().getCount() == 4 && podcast.cacheService != null && podcast.audioService != null);
        return podcast;
    }

    /**
     * Taps the launcher's row and starts the episode screen that it asks for.
     */
    Podcast3643_Episode tap(Podcast3643 podcast, int row) throws Exception {
        shadowOf(podcast.getListView()).performItemClick(row);
        Intent intent = shadowOf(podcast).getNextStartedActivity();
        Podcast3643_Episode episode = Robolectric.buildActivity(Podcast3643_Episode.class, intent).setup().get();
        await(() -> episode.audioService != null && episode.cacheService != null);
        return episode;
    }

    /**
     * Idles until the condition holds, for work that runs on other threads; fails after 20 s.
     */
    void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
