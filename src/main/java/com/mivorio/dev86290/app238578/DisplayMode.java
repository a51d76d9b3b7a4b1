package com.mivorio.dev86290.app238578;

/**
 * What an RSS screen shows of its items.
 */
enum DisplayMode {
    SHOW_RSS_CONTENT
}
