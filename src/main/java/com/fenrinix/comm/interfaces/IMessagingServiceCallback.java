/*
 * Single callback that hands a MessagingServicePublishResult to the implementer.
 */
package com.fenrinix.comm.interfaces;

import com.fenrinix.common.datatypes.pojos.MessagingServicePublishResult;

public interface IMessagingServiceCallback
{
    void onMessagePublishCallback(MessagingServicePublishResult messagingServicePublishResult);
}
