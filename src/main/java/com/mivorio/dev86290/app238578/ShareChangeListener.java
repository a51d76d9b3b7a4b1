package com.mivorio.dev86290.app238578;

import android.content.Intent;

/**
 * Told when the user picks a share target of a ShareActionProvider.
 */
interface ShareChangeListener {

    void onShareTargetSelected(ShareActionProvider source, Intent intent);
}
