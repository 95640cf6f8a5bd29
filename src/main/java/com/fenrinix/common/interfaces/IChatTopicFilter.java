package com.fenrinix.common.interfaces;

/**
 * Marks a filter that narrows a chat's messages to a topic.
 */
public interface IChatTopicFilter {
}
