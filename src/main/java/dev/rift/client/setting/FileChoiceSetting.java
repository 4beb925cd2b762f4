/*
 * A ModeSetting whose modes are re-read from the supplier on every getModes call, so the choices
 * follow the current files.
 */
package dev.rift.client.setting;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * A cycler over a live list of file names supplied from outside.
 * <p>
 * The value stored is the file name; "" means nothing is picked. The name is shown
 * without its extension.
 */
public class FileChoiceSetting extends ModeSetting {

    private final Supplier<List<String>> options;
    private final String emptyLabel;

    public FileChoiceSetting(String id, String name, String description, String emptyLabel,
                             Supplier<List<String>> options) {
        super(id, name, description, "", "");
        this.options = options;
        this.emptyLabel = emptyLabel;
    }

    @Override
    public List<String> getModes() {
        List<String> list = options.get();
        // A null list is treated as empty.
        return list == null ? Collections.<String>emptyList() : list;
    }

    /** No sanitising: the list is live, so a stored name may not be in it right now. */
    @Override
    protected String sanitize(String v) {
        return v;
    }

    @Override
    public boolean useCycler() {
        return true;
    }

    @Override
    public String display(String file) {
        // An empty value shows emptyLabel when there are no files and the prompt otherwise. The
        // dot > 0 test keeps names like .hidden whole, while notes.txt shows as notes and a.b.c as
        // a.b.
        if (file == null || file.isEmpty()) return getModes().isEmpty() ? emptyLabel : "Pick a file";
        int dot = file.lastIndexOf('.');
        return dot > 0 ? file.substring(0, dot) : file;
    }
}
