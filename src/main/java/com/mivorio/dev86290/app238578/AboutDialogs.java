/*
 * Builds the About dialog and keeps its analytics notice in step with the analytics setting.
 * createAboutDialog inflates a themed layout, fills in the version and developer link, hides the
 * banner views, sets the notice visibility, reports an analytics event and returns an AlertDialog
 * that has not been shown yet. updateAnalyticsNotice can later re-run the notice check on that
 * dialog.
 */
package com.mivorio.dev86290.app238578;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogs {
	// "Shown" analytics event is reported here.
	//
	@SuppressWarnings("deprecation")
	static AlertDialog createAboutDialog(Context ctx)
	{
		// Build dialog
		//
		String title = String.format("About %s", ctx.getString(R.string.app_name));
		// The themed wrapper is used both to inflate the layout and to create the builder, so the
		// view and the dialog frame share the AboutDialog style.
		ContextThemeWrapper themed = new ContextThemeWrapper(ctx, R.style.AboutDialog);
		View aboutView = View.inflate(themed, R.layout.about_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(themed);
		builder = builder.setTitle(title);
		builder = builder.setView(aboutView);
		builder = builder.setPositiveButton(android.R.string.ok, null);
		builder = builder.setIcon(R.drawable.ic_launcher_icon);
		
		// Initialize fields
		//
		TextView versionField = (TextView) aboutView.findViewById(R.id.app_version);
		// Each lookup is null-checked, so a layout that lacks one of these views still gives a
		// working dialog.
		if (versionField != null)
		{
			// The version is inserted into an HTML-capable resource string, and getAppVersion
			// supplies an empty version when the package lookup fails.
			String versionText = ctx.getString(R.string.about_dialog_app_version, getAppVersion(ctx));
			versionField.setText(Html.fromHtml(versionText));
		}
		
		// Show "Developed by" text
		//
		TextView devByField = (TextView) aboutView.findViewById(R.id.app_developer);
		if (devByField != null) {
			// The link movement method makes links in the HTML text respond to taps.
			devByField.setMovementMethod(LinkMovementMethod.getInstance());
			devByField.setText(Html.fromHtml(ctx.getString(R.string.about_dialog_developed_by_as_link)));
			devByField.setVisibility(View.VISIBLE);
		}
		View devBySep = aboutView.findViewById(R.id.about_separator);
		if (devBySep != null)
			devBySep.setVisibility(View.VISIBLE);
		
		// Hide banner
		//
		View adviceBanner = aboutView.findViewById(R.id.about_mivorio);
		if (adviceBanner != null)
			adviceBanner.setVisibility(View.GONE);
		View adviceLogo = aboutView.findViewById(R.id.mivorio_logo);
		if (adviceLogo != null)
			adviceLogo.setVisibility(View.GONE);
		View adviceText = aboutView.findViewById(R.id.mivorio_banner);
		if (adviceText != null)
			adviceText.setVisibility(View.GONE);

		// Initialize analytics notice message
		//
		View analyticsNotice = aboutView.findViewById(R.id.analytics_notice);
		if (analyticsNotice != null)
		{
			int visibility = View.GONE;
			// The notice is visible only when Analytics.shouldShowNotice agrees; otherwise it is
			// removed from the layout.
			if (Analytics.shouldShowNotice(ctx))
				visibility = View.VISIBLE;
			analyticsNotice.setVisibility(visibility);
		}
		// Track
		//
		Analytics.trackEvent("About Dialog", "Shown", null);
		
		// Done
		//
		return builder.create();
	}
	
	// Update state of analytics notice.
	//
	static void updateAnalyticsNotice(Dialog dlg)
	{
		// While analytics is unavailable nothing changes, so the notice keeps whatever visibility
		// it already had.
		if (Analytics.isAvailable()) {
			View analyticsNotice = dlg.findViewById(R.id.analytics_notice);
			if (analyticsNotice != null)
			{
				int visibility = View.GONE;
				if (Analytics.shouldShowNotice(dlg.getContext()))
					visibility = View.VISIBLE;
				analyticsNotice.setVisibility(visibility);
			}
		}
	}
	
	// Get app version from <manifest> tag in AndroidManifest.xml.
	//
	private static String getAppVersion(Context ctx)
	{
		String version = "";
		// On NameNotFoundException the empty initial value is returned.
		try {
			version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
		}

		return version;
	}
}
