/*
 * Empty class with no fields, so it carries no data.
 */
package net.welsalin.model.youtube;

public class ChannelItemStatistics {
}
