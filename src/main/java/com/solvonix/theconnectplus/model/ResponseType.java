package com.solvonix.theconnectplus.model;

/**
 * Holder of the Enum type for the status of a response.
 */
public enum ResponseType {
    /**
     * Only two outcomes exist; there is no pending or partial state.
     */
    FAILURE,
    SUCCESS
}
