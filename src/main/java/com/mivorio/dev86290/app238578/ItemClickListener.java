package com.mivorio.dev86290.app238578;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

/**
 * Share sub-menu items: the item id is the activity's index in the collection. Starts that
 * activity with the share intent; the collection records the use.
 */
final class ItemClickListener implements MenuItem.OnMenuItemClickListener {
    final ShareActionProvider owner;

    ItemClickListener(ShareActionProvider owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ActivityCollection dataModel = ActivityCollection.getInstance(owner.context,
                owner.historyFileName);
        Intent launchIntent = dataModel.chooseActivity(item.getItemId());
        if (launchIntent != null) {
            owner.context.startActivity(launchIntent);
        }
        return true;
    }
}
