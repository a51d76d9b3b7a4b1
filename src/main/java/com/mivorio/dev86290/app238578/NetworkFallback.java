package com.mivorio.dev86290.app238578;

import android.view.View;

public final class NetworkFallback implements FallbackNetwork {

	// Debug switch for the LeadBolt fallback path in showNextAd
	private static final boolean debugEnabled = false;
	private static final boolean testMode = false;
	
	private static int lastIndexA = -1;
	private static int lastIndexB = -1;
	private static int lastIndexC = -1;
	private static int lastIndexD = 0;
	private static int lastIndexE = -1;
	private static int lastIndexF = -1;
	private static int lastIndexG = -1;
	private static int lastIndexH = -1;
	private static int lastIndexI = -1;
	private static int lastIndexJ = -1;
	private static int lastIndexK = -1;
	private static int lastIndexL = -1;
	private static int lastIndexM = -1;
	private static int lastIndexN = -1;
	private static boolean ready = false;
	/**
	 * Positions already used since the last resetFallback. showNextAd advances it before
	 * searching.
	 */
	private static int fallbackPosition = 0;
	/**
	 * Evaluates to 7, the larger of 0 (or 1 when debugging) and 7.
	 */
	private static final int maxFallbackIndex = Math.max(debugEnabled ? 1 : 0, 7);
	
	private static AdAdapter primaryAdapter;
	private static InterstitialAd secondaryAdapter;
	private static NativeAd tertiaryAdapter;
	private static LeadBoltAdSlot leadBoltAdapter;
	private static MobileAdAdapter fallbackAdapter;
	private static AdProvider quaternaryAdapter;
	private static StartAppAd quinaryAdapter;
	
	/**
	 * Touches each created adapter; the adapters currently need no work here.
	 */
	static void resetAdapters() {
		if(primaryAdapter != null) {
			AdAdapter adapter = primaryAdapter;
		}
		if(secondaryAdapter != null) {
			InterstitialAd adapter = secondaryAdapter;
		}
		if(tertiaryAdapter != null) {
			NativeAd adapter = tertiaryAdapter;
		}
		if(leadBoltAdapter != null) {
			LeadBoltAdSlot adapter = leadBoltAdapter;
		}
		if(fallbackAdapter != null) {
			MobileAdAdapter adapter = fallbackAdapter;
		}
		if(quaternaryAdapter != null) {
			AdProvider adapter = quaternaryAdapter;
		}
		if(quinaryAdapter != null) {
			StartAppAd adapter = quinaryAdapter;
		}
	}
	
	/**
	 * Touches each created adapter; the adapters currently need no work here.
	 */
	static void clearAdapters() {
		if(primaryAdapter != null) {
			AdAdapter adapter = primaryAdapter;
		}
		if(secondaryAdapter != null) {
			InterstitialAd adapter = secondaryAdapter;
		}
		if(tertiaryAdapter != null) {
			NativeAd adapter = tertiaryAdapter;
		}
		if(leadBoltAdapter != null) {
			LeadBoltAdSlot adapter = leadBoltAdapter;
		}
		if(fallbackAdapter != null) {
			MobileAdAdapter adapter = fallbackAdapter;
		}
		if(quaternaryAdapter != null) {
			AdProvider adapter = quaternaryAdapter;
		}
		if(quinaryAdapter != null) {
			StartAppAd adapter = quinaryAdapter;
		}
	}
	
	/**
	 * Touches each created adapter; the adapters currently need no work here.
	 */
	static void verifyAdapters() {
		if(primaryAdapter != null) {
			AdAdapter adapter = primaryAdapter;
		}
		if(secondaryAdapter != null) {
			InterstitialAd adapter = secondaryAdapter;
		}
		if(tertiaryAdapter != null) {
			NativeAd adapter = tertiaryAdapter;
		}
		if(leadBoltAdapter != null) {
			LeadBoltAdSlot adapter = leadBoltAdapter;
		}
		if(fallbackAdapter != null) {
			MobileAdAdapter adapter = fallbackAdapter;
		}
		if(quaternaryAdapter != null) {
			AdProvider adapter = quaternaryAdapter;
		}
		if(quinaryAdapter != null) {
			StartAppAd adapter = quinaryAdapter;
		}
	}
	
	@Override
	public void resetFallback() {
		// After a reset, the next showNextAd search starts at position 1.
		fallbackPosition = 0;
	}
	
	@Override
	public void showNextAd(final View adView) {
		// A null view returns at once, without advancing fallbackPosition.
		if(adView != null) {
			AnimatedBanner adAdapter = null;
			// The search runs from the advanced position, for example 1 after a reset, up to
			// maxFallbackIndex (7). Once fallbackPosition passes 7,
			// the loop body never runs and no adapter is chosen.
			// Move to the next fallback position.
			fallbackPosition++;
			
			// Walk the fallback positions until an adapter is chosen or the last position is passed.
			for(int index = fallbackPosition; index <= maxFallbackIndex; index++) {
				// The LeadBolt slot is created on first choice and reused on later passes.
				if(debugEnabled && index == -1) {
					if(leadBoltAdapter == null) {
						leadBoltAdapter = new LeadBoltAdSlot();
					}
					adAdapter = leadBoltAdapter;
					break;
				}
			}
			
			// Owner and shown flag are set only when an adapter was chosen, and before its view is
			// set up.
			if(adAdapter != null) {
				adAdapter.owner = this;
				adAdapter.shown = true;
			}

			// Inflate the appropriate view and hand it to the adapter.
			if(adAdapter != null) {
				// setupView runs only when a non-null layout comes back for the adapter's layout
				// id.
				final View adLayout = Util.loadProperView(adView, adAdapter.getLayoutId());
				if(adLayout != null) {
					adAdapter.setupView(adLayout);
				}
			}
		}
	}
	
	
}
