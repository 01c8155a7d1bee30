/*
 * The id sits in a static field shared by the whole process and is null until assigned.
 */
package app.main.chat.session;

/**
 * The signed-in user's id for the chat screens: messages are sent with it and rows with it as
 * sender are the user's own.
 */
public class ChatSession {
    public static String currentUserId;
}
