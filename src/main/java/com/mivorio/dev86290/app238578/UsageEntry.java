package com.mivorio.dev86290.app238578;

import android.content.ComponentName;

/**
 * One use of a share target, as kept in the history file.
 */
final class UsageEntry {
    final ComponentName activity;
    final float weight;

    UsageEntry(ComponentName activity, float weight) {
        this.activity = activity;
        this.weight = weight;
    }
}
