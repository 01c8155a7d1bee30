/*
 * Pairs a comment thread id with its snippet, whose video id and top-level comment sit one level
 * deeper.
 */
package net.welsalin.model.youtube;

public class CommentThreadItem {

    private String id;
    private CommentThreadItemSnippet snippet;

    public CommentThreadItem() {

    }

    public String getId() {
        return id;
    }

    public CommentThreadItemSnippet getSnippet() {
        return snippet;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSnippet(CommentThreadItemSnippet snippet) {
        this.snippet = snippet;
    }
}
