/*
 * Shows a horizontal pair of image buttons that start one of the activities an ActivityCollection
 * lists. setDataModel must be called before any click or update, because every method reads
 * dataModel. setProvider must be called before a launch, because start reads provider.context. The
 * default button launches index 0, and the expand button builds a popup menu whose item ids are
 * collection indices. Both routes end in start, which takes the aimed intent from the collection
 * and then refreshes the default button.
 */
package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

/**
 * Share action view: a button for the best ranked activity and an overflow button that lists
 * them all. Either choice starts the activity with the share intent and records the use.
 */
final class ActivityChooserView extends LinearLayout
        implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    private final ImageButton defaultButton;
    private final ImageButton expandButton;
    private ActivityCollection dataModel;
    private ShareActionProvider provider;

    ActivityChooserView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        defaultButton = new ImageButton(context);
        expandButton = new ImageButton(context);
        expandButton.setContentDescription(
                context.getString(R.string.abs__activity_chooser_view_see_all));
        defaultButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        addView(defaultButton);
        addView(expandButton);
    }

    void setDataModel(ActivityCollection dataModel) {
        this.dataModel = dataModel;
    }

    void setProvider(ShareActionProvider provider) {
        this.provider = provider;
    }

    void setExpandActivityOverflowButtonDrawable(Drawable drawable) {
        expandButton.setImageDrawable(drawable);
    }

    /**
     * Shows the best ranked activity's icon, or hides the button when none takes the intent.
     */
    void updateDefaultButton() {
        ResolveInfo activity = dataModel.getDefaultActivity();
        if (activity == null) {
            defaultButton.setVisibility(View.GONE);
            return;
        }
        PackageManager packageManager = getContext().getPackageManager();
        defaultButton.setImageDrawable(activity.loadIcon(packageManager));
        defaultButton.setContentDescription(activity.loadLabel(packageManager));
        defaultButton.setVisibility(View.VISIBLE);
    }

    void updateExpandButton() {
        // With no activities the expand button is disabled, so onClick never builds an empty
        // popup.
        expandButton.setEnabled(dataModel.getActivityCount() > 0);
    }

    @Override
    public void onClick(View view) {
        if (view == defaultButton) {
            // Index 0 is the best ranked activity, the same one updateDefaultButton shows on this
            // button.
            start(0);
            return;
        }
        // Only two views have this listener, so any click that is not from defaultButton comes
        // from expandButton.
        PackageManager packageManager = getContext().getPackageManager();
        PopupMenu popup = new PopupMenu(getContext(), expandButton);
        for (int i = 0; i < dataModel.getActivityCount(); i++) {
            // The item id and the order are both i, so the menu follows the collection's ranking
            // and onMenuItemClick can pass the id straight back as an index.
            popup.getMenu().add(0, i, i, dataModel.getActivity(i).loadLabel(packageManager));
        }
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        start(item.getItemId());
        return true;
    }

    private void start(int index) {
        // chooseActivity records the use and ranks again before it returns, so the refresh that
        // follows may show a different activity on the default button.
        provider.context.startActivity(dataModel.chooseActivity(index));
        updateDefaultButton();
    }
}
