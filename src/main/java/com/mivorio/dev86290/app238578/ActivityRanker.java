package com.mivorio.dev86290.app238578;

import java.util.List;

/**
 * Orders the activities of an ActivityCollection from its history of uses.
 */
interface ActivityRanker {

    /**
     * Sorts appScores (AppScore) in place, using useEntries (UsageEntry, oldest first).
     */
    void rank(List appScores, List useEntries);
}
