/*
 * Holds the command, type, own id and requester id of a chat action as plain fields with getters
 * and setters, with no checks on any value.
 */
package net.welsalin.model;

public class ChatAction {

    /**
     * Every field stays null until its setter runs.
     */
    private String requestedById;
    private String command;
    private String type;
    private String ownId;

    public String getCommand() {
        return command;
    }

    public String getOwnId() {
        return ownId;
    }

    public String getRequestedById() {
        return requestedById;
    }

    public String getType() {
        return type;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setOwnId(String ownId) {
        this.ownId = ownId;
    }

    public void setRequestedById(String requestedById) {
        this.requestedById = requestedById;
    }

    public void setType(String type) {
        this.type = type;
    }
}
