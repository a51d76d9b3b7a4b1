/*
 * Registers two apps for a plain-text SEND intent in Robolectric's package manager and lets a
 * ShareActionProvider fill an ActionBarSherlock sub-menu wrapped over a RoboSubMenu. Clicking the
 * second entry must start that app with the shared text. Preparing the menu again must then rank
 * that app first, so the provider records the choice in its history file and reads it back on the
 * next prepare.
 */
package com.mivorio.dev86290.app238578;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.actionbarsherlock.internal.view.menu.SubMenuWrapper;
import com.actionbarsherlock.view.SubMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.fakes.RoboSubMenu;

/** J14: the share sub-menu lists the apps that take the text, ranked by use. */
@RunWith(RobolectricTestRunner.class)
public class ShareActionProviderTest {

    @Test
    public void listsBothAppsAndStartsTheChosenOneWhichThenComesFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Listening to Episode 1");
        // With no recorded choices yet, the assertions below expect the entries in the order
        // registered here: Mail, then Chat.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, app("com.example.mail", "Mail"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, app("com.example.chat", "Chat"));

        ShareActionProvider provider = new ShareActionProvider(activity);
        // The ranking of apps by use is kept in this history file.
        provider.setShareHistoryFileName("share_history.xml");
        provider.setShareIntent(send);
        RoboSubMenu shown = new RoboSubMenu(activity);
        SubMenu subMenu = new SubMenuWrapper(shown);
        provider.onPrepareSubMenu(subMenu);
        assertEquals(2, subMenu.size());
        assertEquals("Mail", subMenu.getItem(0).getTitle().toString());
        assertEquals("Chat", subMenu.getItem(1).getTitle().toString());

        ((RoboMenuItem) shown.getItem(1)).click();

        // The click went through the RoboMenuItem in the raw sub-menu; the intent it started must
        // target the chat app's package and keep the text.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.chat", started.getComponent().getPackageName());
        assertEquals("Listening to Episode 1", started.getStringExtra(Intent.EXTRA_TEXT));
        // Preparing again rebuilds the entries from the ranking updated by the click.
        provider.onPrepareSubMenu(subMenu);
        assertEquals("Chat", subMenu.getItem(0).getTitle().toString());
        assertEquals("Mail", subMenu.getItem(1).getTitle().toString());
    }

    /**
     * The label goes in nonLocalizedLabel because loadLabel returns it without resources; the
     * package and activity name give the started intent its component.
     */
    private static ResolveInfo app(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".SendActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }
}
