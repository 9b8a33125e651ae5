/*
 * Immutable pair of a topic's row ID and name; DatabaseHelper stores only the name and assigns the
 * ID itself.
 */
package com.ixtedex.japan.news.Model;

/** A stored notification topic. */
public class FCMTopic {
    private final int ID;
    private final String TopicName;

    public FCMTopic(int ID, String topicName) {
        this.ID = ID;
        TopicName = topicName;
    }

    public int getID() { return ID; }
    public String getTopicName() { return TopicName; }
}
