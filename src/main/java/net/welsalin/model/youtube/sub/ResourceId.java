/*
 * An empty class: no fields, so it carries no data.
 */
package net.welsalin.model.youtube.sub;

public class ResourceId {
}
