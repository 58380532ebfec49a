/*
 * Possible connection states, from not connected through authenticated.
 */
package com.raltavel.rslMatchUp;

public enum ConnectionState
{
    NOT_CONNECTED,
    CONNECTED,
    SYNCING,
    AUTHENTICATED
}
