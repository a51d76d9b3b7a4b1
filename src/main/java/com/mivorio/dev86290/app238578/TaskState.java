package com.mivorio.dev86290.app238578;

/**
 * Life cycle of a playlist store or expander.
 */
public enum TaskState {
    PENDING,
    RUNNING,
    DONE,
    ERROR,
    CANCELLED
}
