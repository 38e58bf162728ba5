/*
 * Outcome kinds stored in BindResult.status by its factories and constructor.
 */
package app.bind;

public enum BindStatus {
    INVALID_SN, NO_NETWORK, QUERY_ERROR, STOP_BIND, HAS_BIND, FORCE_BIND_SUCCESS, FORCE_BIND_FAILURE, BIND_SUCCESS, BIND_FAILURE, NO_X1_PERMISSION
}
