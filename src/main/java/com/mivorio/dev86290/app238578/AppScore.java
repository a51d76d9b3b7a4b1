package com.mivorio.dev86290.app238578;

import android.content.pm.ResolveInfo;

/**
 * An activity that takes the share intent, with the weight the ranker gave it. Higher weights
 * sort first.
 */
final class AppScore implements Comparable {
    final ResolveInfo resolveInfo;
    float weight;

    AppScore(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    @Override
    public int compareTo(Object other) {
        return Float.compare(((AppScore) other).weight, this.weight);
    }
}
