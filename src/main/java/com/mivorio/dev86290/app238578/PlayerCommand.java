package com.mivorio.dev86290.app238578;

/**
 * Commands a player may or may not support for its current source.
 */
public enum PlayerCommand {
    SEEK_TO
}
