package com.mivorio.dev86290.app238578;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The activities that take a share intent, ranked by how often they were chosen. The history of
 * choices is an XML file in the app's files folder, read on first use and written after each
 * choice. There is one collection per context and history file name.
 */
final class ActivityCollection {
    private static final Map instances = new WeakHashMap(); // Context -> (file name -> collection)

    private final Context context;
    private final String historyFileName;
    private final ActivityRanker ranker = new RecentUseActivityRanker(this);
    private final List activities = new ArrayList(); // Of type 'AppScore', best first
    private final List history = new ArrayList(); // Of type 'UsageEntry', oldest first
    private final List observers = new ArrayList(); // Of type 'ShareHistoryObserver'
    private Intent intent;
    private boolean historyLoaded = false;

    /**
     * Keeps the application context, so the weakly held key does not stay reachable.
     */
    private ActivityCollection(Context context, String historyFileName) {
        this.context = context.getApplicationContext();
        this.historyFileName = historyFileName;
    }

    static ActivityCollection getInstance(Context context, String historyFileName) {
        synchronized (instances) {
            Map byName = (Map) instances.get(context);
            if (byName == null) {
                byName = new HashMap();
                instances.put(context, byName);
            }
            ActivityCollection collection = (ActivityCollection) byName.get(historyFileName);
            if (collection == null) {
                collection = new ActivityCollection(context, historyFileName);
                byName.put(historyFileName, collection);
            }
            return collection;
        }
    }

    /**
     * Lists the activities that resolve the intent, ranked by the history.
     */
    void setIntent(Intent intent) {
        this.intent = intent;
        activities.clear();
        List resolved = context.getPackageManager().queryIntentActivities(intent, 0);
        for (int i = 0; i < resolved.size(); i++) {
            activities.add(new AppScore((ResolveInfo) resolved.get(i)));
        }
        rank();
    }

    int getActivityCount() {
        return activities.size();
    }

    ResolveInfo getActivity(int index) {
        return ((AppScore) activities.get(index)).resolveInfo;
    }

    /**
     * The best ranked activity, or null when none takes the intent.
     */
    ResolveInfo getDefaultActivity() {
        return activities.isEmpty() ? null : getActivity(0);
    }

    /**
     * An observer registered twice is told once.
     */
    void registerObserver(ShareHistoryObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Records a use of the activity at index, saves the history and ranks again. Returns the
     * share intent aimed at that activity.
     */
    Intent chooseActivity(int index) {
        ActivityInfo info = getActivity(index).activityInfo;
        ComponentName chosen = new ComponentName(info.packageName, info.name);
        Intent launchIntent = new Intent(intent);
        launchIntent.setComponent(chosen);
        for (int i = 0; i < observers.size(); i++) {
            ((ShareHistoryObserver) observers.get(i)).onActivityChosen(this, new Intent(launchIntent));
        }
        loadHistory();
        history.add(new UsageEntry(chosen, 1.0f));
        saveHistory();
        rank();
        return launchIntent;
    }

    private void rank() {
        loadHistory();
        ranker.rank(activities, history);
    }

    /**
     * A missing file is an empty history; an unreadable one keeps the entries read so far.
     */
    private void loadHistory() {
        if (historyLoaded) {
            return;
        }
        historyLoaded = true;
        FileInputStream in = null;
        try {
            in = context.openFileInput(historyFileName);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT;
                    type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "entry".equals(parser.getName())) {
                    ComponentName activity = ComponentName.unflattenFromString(
                            parser.getAttributeValue(null, "activity"));
                    float weight = Float.parseFloat(parser.getAttributeValue(null, "weight"));
                    history.add(new UsageEntry(activity, weight));
                }
            }
        } catch (FileNotFoundException e) {
            // No choice made yet.
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
    }

    /**
     * Writes &lt;history&gt;&lt;entry activity="package/class" weight="1.0"/&gt;...&lt;/history&gt;.
     */
    private void saveHistory() {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(historyFileName, Context.MODE_PRIVATE);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "history");
            for (int i = 0; i < history.size(); i++) {
                UsageEntry entry = (UsageEntry) history.get(i);
                serializer.startTag(null, "entry");
                serializer.attribute(null, "activity", entry.activity.flattenToString());
                serializer.attribute(null, "weight", Float.toString(entry.weight));
                serializer.endTag(null, "entry");
            }
            serializer.endTag(null, "history");
            serializer.endDocument();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Nothing left to do with it.
            }
        }
    }
}
