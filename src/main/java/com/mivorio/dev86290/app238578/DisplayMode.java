package com.mivorio.dev86290.app238578;

/**
 * What a tap on a feed item opens: the item in the screen's detail class, or its link.
 */
enum DisplayMode {
    SHOW_RSS_CONTENT,
    SHOW_LINK
}
