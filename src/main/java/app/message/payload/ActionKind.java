/*
 * A stateless mapping; e.g. kindOf(2) gives 2 - 1 = 1, while kindOf(0) or kindOf(3) gives -1.
 */
package app.message.payload;

/**
 * Maps a row's button number to an app action: button 1 is 0 (store), button 2 is 1
 * (uninstall), anything else -1.
 */
public final class ActionKind {

    public static int kindOf(int action) {
        return action == 1 || action == 2 ? action - 1 : -1;
    }
}
