/*
 * Passes a share target chosen in an ActivityCollection on to the ShareActionProvider that owns
 * this observer, with the provider itself as the source.
 */
package com.mivorio.dev86290.app238578;

import android.content.Intent;

/**
 * Hands a chosen share target on to the provider's changeListener.
 */
final class ShareHistoryObserverImpl implements ShareHistoryObserver {
    final ShareActionProvider owner;

    ShareHistoryObserverImpl(ShareActionProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityChosen(ActivityCollection collection, Intent intent) {
        // With no changeListener set, the choice is not reported, and the collection argument is
        // never passed on.
        if (owner.changeListener != null) {
            owner.changeListener.onShareTargetSelected(owner, intent);
        }
    }
}
