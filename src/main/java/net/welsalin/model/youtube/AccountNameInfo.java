/*
 * Holds a name as a list of TextModel runs, null until set.
 */
package net.welsalin.model.youtube;

import java.util.List;

public class AccountNameInfo {

    private List<TextModel> runs;

    public AccountNameInfo() {

    }

    public List<TextModel> getRuns() {
        return runs;
    }

    public void setRuns(List<TextModel> runs) {
        this.runs = runs;
    }
}
