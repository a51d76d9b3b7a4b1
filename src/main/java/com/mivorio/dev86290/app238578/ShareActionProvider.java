/*
 * Supplies a share action for an ActionBarSherlock action bar, backed by an ActivityCollection
 * looked up by context and history file name. setShareIntent hands the intent to that collection.
 * onCreateActionView wraps it in an ActivityChooserView with the theme's share icon, and
 * onPrepareSubMenu lists its activities as menu items that report to one click listener. Each
 * method looks the collection up by the file name current at call time, so setShareHistoryFileName
 * should run before the others for them to use the same collection.
 */
package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.SubMenu;

public class ShareActionProvider extends ActionProvider {
    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * A history observer is registered by setShareHistoryFileName only when this is non-null.
     */
    ShareChangeListener changeListener;
    private ShareHistoryObserver historyObserver;
    /**
     * Cap on the activities listed directly in the submenu; any extra ones go under a see-all
     * entry.
     */
    private int maxActivities = 4;
    /**
     * The default name for the history file.
     */
    String historyFileName = "share_history.xml";
    final Context context;
    /**
     * One listener instance serves every item built in onPrepareSubMenu, including the see-all
     * ones.
     */
    private final ItemClickListener menuItemClickListener = new ItemClickListener(this);

    public final void setShareIntent(Intent shareIntent) {
        final ActivityCollection shareSource = ActivityCollection.getInstance(context,
                this.historyFileName);
        shareSource.setIntent(shareIntent);
    }

    public final void setShareHistoryFileName(String shareHistoryFile) {
        this.historyFileName = shareHistoryFile;
        if (this.changeListener != null) {
            if (this.historyObserver == null) {
                this.historyObserver = new ShareHistoryObserverImpl(this);
            }
            final ActivityCollection dataModel = ActivityCollection
                    .getInstance(context, this.historyFileName);
            dataModel.registerObserver(this.historyObserver);
        }
    }

    @Override
    public boolean hasSubMenu() {
        return true;
    }

    @Override
    public View onCreateActionView() {
        final ActivityCollection dataModel = ActivityCollection
                .getInstance(context, this.historyFileName);
        final ActivityChooserView activityChooserView = new ActivityChooserView(
                context);
        activityChooserView.setDataModel(dataModel);
        TypedValue outTypedValue = new TypedValue();
        // Resolves the theme attribute to a resource id, following references, and that drawable
        // becomes the overflow button icon.
        context.getTheme().resolveAttribute(
                R.attr.actionModeShareDrawable,
                outTypedValue, true);
        Drawable drawable = context.getResources().getDrawable(
                outTypedValue.resourceId);
        activityChooserView
                .setExpandActivityOverflowButtonDrawable(drawable);
        activityChooserView.setProvider(this);
        activityChooserView.updateDefaultButton();
        activityChooserView.updateExpandButton();
        return activityChooserView;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // The submenu is rebuilt on every prepare, so old items are removed before new ones are
        // added.
        subMenu.clear();

        final ActivityCollection dataModel = ActivityCollection
                .getInstance(context, this.historyFileName);

        final PackageManager packageManager = context.getPackageManager();

        final int activityCount = dataModel.getActivityCount();
        // Example: 6 activities with maxActivities 4 give directCount 4, so items 0 to 3 go here
        // and the rest wait for the see-all entry.
        final int directCount = Math.min(
                activityCount, this.maxActivities);
        for (int i = 0; i < directCount; ++i) {
            final ResolveInfo activity = dataModel.getActivity(i);
            CharSequence label = activity.loadLabel(packageManager);
            // Item id and order both equal the activity's index in the data model.
            subMenu.add(0, i, i, label)
                    .setIcon(activity.loadIcon(packageManager))
                    .setOnMenuItemClickListener(menuItemClickListener);

        }

        if (directCount < activityCount) {
            // Takes directCount as id and order, so the see-all entry sorts after the direct
            // items.
            final SubMenu expandedSubMenu = subMenu.addSubMenu(0,
                    directCount,
                    directCount,
                    context.getString(R.string.abs__activity_chooser_view_see_all));
            // Lists every activity from index 0, including those already shown directly, again
            // with ids equal to their index.
            for (int i = 0; i < activityCount; ++i) {
                final ResolveInfo activity = dataModel.getActivity(i);
                expandedSubMenu.add(0, i, i, activity.loadLabel(packageManager))
                        .setIcon(activity.loadIcon(packageManager))
                        .setOnMenuItemClickListener(menuItemClickListener);
            }
        }
    }
}
