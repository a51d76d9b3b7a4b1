/*
 * Holds action bar logic shared by the app's activities. An activity is found by matching its
 * class name against the activity_classes resource, titles come from activity_titles, and the bar
 * gets a list navigation spinner over those titles. Menu handling opens preferences, shows the
 * about dialog through dialog id 0, or sends Home to a launcher activity named in a string
 * resource.
 */
package com.mivorio.dev86290.app238578;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import junit.framework.Assert;

final class ActionBarHelper {
	
	static int getActivityIndex(Context ctx) {
		String[] names = ctx.getResources().getStringArray(R.array.activity_classes);
		// Entries in activity_classes are relative to the package, so an entry "Foo" matches only
		// a class named package name + ".Foo".
		String thisName = ctx.getClass().getName();
		String packageName = ctx.getPackageName() + ".";
	    int result = -1;
	    
	    for (int i = 0, n = names.length; i < n; i++)
	    {
	    	String name = names[i];
	    	if (thisName.equals(packageName + name)) {
	    		result = i;
	    		break;
	    	}
	    }
	    
	    // The result is -1 when no entry matches.
	    return result;
	}
	
	static String getActivityTitle(Context ctx, int index)
	{
		String[] names = ctx.getResources().getStringArray(R.array.activity_titles);
	    String result = "";
	    
	    // An out-of-range index, including -1, gives an empty title.
	    if (names != null && index >= 0 && index < names.length)
	    {
	    	result = names[index];
	    }
	    
	    return result;
	}
	
	static String getActivityClassName(Context ctx, String simpleName)
	{
		String[] list = ctx.getResources().getStringArray(R.array.activity_classes);
		String packageName = ctx.getPackageName() + ".";
		String result = "";
		for (String name : list)
	    {
	    	// Matching ignores case and does not stop at the first hit, so the last matching entry
	    	// wins; the result is "" when nothing matches.
	    	if (simpleName.equalsIgnoreCase(name)) {
	    		result = packageName + name;
	    	}
	    }
		return result;
	}
	
	static void setSelectedItem(ActionBar actionBar, int index) {
		if (actionBar != null)
			actionBar.setSelectedNavigationItem(index);
	}
	
	static void setBarTitle(ActionBar actionBar, String title) {
		if (actionBar != null)
			actionBar.setTitle(title);
	}
	
	static void configureHomeButton(ActionBar actionBar, boolean showTitle) {
		if (actionBar == null) return;
		
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(showTitle);
	}
	
	static void inflateOptionsMenu(MenuInflater inflater, Menu menu)
	{
		inflater.inflate(R.menu.mivorio_preferences_options_menu, menu);
		
		inflater.inflate(R.menu.default_options_menu, menu);
	}
	
	static boolean onOptionsItemSelected(Activity activity, MenuItem item)
	{
		// A true result tells the caller the item was handled. Unknown ids, and Home with no
		// launcher target, return false so that other handlers can act.
		boolean result = true;
		
		switch (item.getItemId())
		{
		case R.id.preferences:
			{
				Intent intent = new Intent(activity, MivorioPreferencesActivity.class);
				// CLEAR_TOP brings an existing preferences activity in the task to the front and
				// closes the activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
			break;
		case R.id.about:
			// Id 0 goes to the activity's dialog creation callback.
			activity.showDialog(0);
			break;
		case android.R.id.home:
			{
				Intent intent = getLauncherIntent(activity);
				if (intent != null)
					activity.startActivity(intent);
				else
					result = false;
			}
			break;
		default:
			result = false;
			break;
		}
		
		return result;
	}
	
	private static Intent getLauncherIntent(Context ctx)
	{
		Intent intent = null;
		
		String pkg = ctx.getPackageName();
		String className = ctx.getClass().getName();
		String launcherClassName = ctx.getResources().getString(R.string.activity_launcher_name);
		// An empty launcher name turns off Home navigation.
		if (!launcherClassName.equals("")) {
			launcherClassName = pkg + "." + launcherClassName;
			try {
				Class launcherClass = Class.forName(launcherClassName);
				// No intent is made for a class that is not an Activity, or when the current
				// activity already is the launcher, so Home pressed in the launcher returns false.
				if (Activity.class.isAssignableFrom(launcherClass) && !className.equals(launcherClass.getName())) {
					intent = new Intent(ctx, launcherClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return intent;
	}

	static void setupNavigationList(ActionBar actionBar, int selectedItem) {
		// The assertion runs before the null check, so a negative index fails even when there is
		// no action bar.
		Assert.assertTrue(selectedItem >= 0);
		
		if (actionBar == null) return;
		// Define the navigation items and their click handlers
		//
		Context ctx = actionBar.getThemedContext();
		// The adapter uses the bar's themed context so the dropdown rows match the action bar
		// style.
		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(ctx, R.array.activity_titles, R.layout.sherlock_spinner_dropdown_item);
		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(list, new NavigationListener(ctx, selectedItem, actionBar));
	}

}
