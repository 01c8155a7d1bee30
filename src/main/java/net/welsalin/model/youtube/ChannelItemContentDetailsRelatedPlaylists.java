/*
 * No fields or methods, so an instance carries no values.
 */
package net.welsalin.model.youtube;

public class ChannelItemContentDetailsRelatedPlaylists {
}
