/*
 * Three friendship states: not a friend, a pending request, or a friend.
 */
package com.brisaro.platform.responses.enumerations;

public enum Friendship {
    NOT_FRIEND, PENDING_FRIEND_REQUEST, FRIEND;
}
