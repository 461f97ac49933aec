package com.ab.pvia;

/**
 * Where a camera fragment's player stands.
 */
public enum PlayerStatus {
    IDLE,
    LOADING,
    SUCCESS,
    FAILED,
    EXCEPTION,
    STOPPING,
    FINISH
}
