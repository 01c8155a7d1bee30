/*
 * Pairs the top-level comment's id with its own nested snippet, making thread item, snippet,
 * top-level comment and snippet a four-step chain.
 */
package net.welsalin.model.youtube;

public class CommentThreadItemSnippetTopLevelComment {

    private String id;
    private CommentThreadItemSnippetTopLevelCommentSnippet snippet;

    public CommentThreadItemSnippetTopLevelComment() {

    }

    public String getId() {
        return id;
    }

    public CommentThreadItemSnippetTopLevelCommentSnippet getSnippet() {
        return snippet;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSnippet(CommentThreadItemSnippetTopLevelCommentSnippet snippet) {
        this.snippet = snippet;
    }
}
