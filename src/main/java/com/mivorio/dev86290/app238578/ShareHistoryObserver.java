package com.mivorio.dev86290.app238578;

import android.content.Intent;

/**
 * Told by an ActivityCollection when one of its activities is chosen.
 */
interface ShareHistoryObserver {

    /**
     * intent is the share intent aimed at the chosen activity.
     */
    void onActivityChosen(ActivityCollection collection, Intent intent);
}
