/*
 * Holds a thread's public flag, its top-level comment and its video id.
 */
package net.welsalin.model.youtube;

public class CommentThreadItemSnippet {

    private Boolean isPublic;
    private CommentThreadItemSnippetTopLevelComment topLevelComment;
    private String videoId;

    public CommentThreadItemSnippet() {

    }

    /**
     * Returns a Boolean that is null when never set, so unboxing it into a boolean would throw.
     */
    public Boolean getPublic() {
        return isPublic;
    }

    public CommentThreadItemSnippetTopLevelComment getTopLevelComment() {
        return topLevelComment;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setPublic(Boolean aPublic) {
        isPublic = aPublic;
    }

    public void setTopLevelComment(CommentThreadItemSnippetTopLevelComment topLevelComment) {
        this.topLevelComment = topLevelComment;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
