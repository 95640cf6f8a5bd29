/*
 * Two lowercase states marking a poll vote as cast or not cast.
 */
package com.fenrinix.common.constants;

public enum PollVoteStatus {

    voted,
    unvoted
}
