/*
 * Holds the resourceId object that Gson maps to and from a JSON "resourceId" field; the accessors
 * only get and set it.
 */
package net.welsalin.model.youtube.sub;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Snippet {

    @SerializedName("resourceId")
    @Expose
    private ResourceId resourceId;

    public ResourceId getResourceId() {
        return resourceId;
    }

    public void setResourceId(ResourceId resourceId) {
        this.resourceId = resourceId;
    }

}
