// Stand-in for an ad network SDK: the ad-network adapter that NetworkFallback holds as its
// quaternaryAdapter. No ad network is linked in, so it has no members.
package com.mivorio.dev86290.app238578;

final class AdProvider {
}
