// Stand-in for an ad network SDK: the LeadBolt banner slot that NetworkFallback can choose. No
// network is linked in, so the slot never shows and inflates nothing.
package com.mivorio.dev86290.app238578;

import android.view.View;

final class LeadBoltAdSlot extends AnimatedBanner {

    @Override
    protected int getStubId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected boolean setupView(View v) {
        return false;
    }

    @Override
    protected boolean canShow() {
        return false;
    }
}
