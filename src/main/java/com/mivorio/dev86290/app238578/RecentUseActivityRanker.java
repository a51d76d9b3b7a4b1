/*
 * Scores candidate apps by recent use and sorts them. Each AppScore is reset to zero and indexed
 * by package name. Usage entries are then summed newest first with a falling weight, and the list
 * is sorted by AppScore's own ordering.
 */
package com.mivorio.dev86290.app238578;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RecentUseActivityRanker implements ActivityRanker {
	final ActivityCollection parent;
	final private Map scores;
	RecentUseActivityRanker(ActivityCollection parent) {
		this.parent = parent;
		scores = new HashMap();
	}
	@Override
	public final void rank(final List appScores, final List useEntries) {
		final Map scores = this.scores;
		// Cleared on each call so entries from an earlier ranking never match this one.
		scores.clear();
		
		final int resolveCount = appScores.size();
		for(int i = 0; i < resolveCount; i++) {
			final AppScore appScore = (AppScore) appScores.get(i);
			appScore.weight = 0;
			scores.put(appScore.resolveInfo.activityInfo.packageName, appScore);
		}
		
		// Newer usage entries count more; each older entry is weighted 5% less
		float decay = 1.0f;
		for(int i = useEntries.size() - 1; i >= 0; i--) {
			final UsageEntry useEntry = (UsageEntry) useEntries.get(i);
			final AppScore appScore = (AppScore) scores.get(useEntry.activity.getPackageName());
			if(appScore != null) {
				appScore.weight += useEntry.weight * decay;
				// The decay advances only on matched entries, so usage of apps not in the list
				// does not lower later weights; for example, two matched entries of weight 1 add
				// 1.0 and then 0.95.
				decay *= 0.95f;
			}
		}
		Collections.sort(appScores);
	}
}
