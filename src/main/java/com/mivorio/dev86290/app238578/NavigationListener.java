package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;

/**
 * Navigation list of a top-level screen: picking another entry than the screen's own starts the
 * activity class of R.array.activity_classes at that position.
 */
final class NavigationListener implements ActionBar.OnNavigationListener {
    final Context context;
    final int selectedItem;
    final ActionBar actionBar;

    NavigationListener(Context context, int selectedItem, ActionBar actionBar) {
        this.context = context;
        this.selectedItem = selectedItem;
        this.actionBar = actionBar;
    }

    /**
     * The list goes back to the screen's own entry, so it shows that entry on return.
     */
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        if (itemPosition == selectedItem) {
            return false;
        }
        String[] names = context.getResources().getStringArray(R.array.activity_classes);
        String className = ActionBarHelper.getActivityClassName(context, names[itemPosition]);
        Intent intent = new Intent().setClassName(context, className);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ActionBarHelper.setSelectedItem(actionBar, selectedItem);
        return true;
    }
}
