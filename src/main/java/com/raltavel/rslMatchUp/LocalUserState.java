package com.raltavel.rslMatchUp;

/**
 * Package-private, so only com.raltavel.rslMatchUp code can use it.
 */
enum LocalUserState
{
    NOT_REQUESTED,
    WAITING,
    NONE,
    VALID,
    ERROR
}
