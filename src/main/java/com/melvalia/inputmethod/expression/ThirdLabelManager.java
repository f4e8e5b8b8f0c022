package com.melvalia.inputmethod.expression;

import com.melvalia.inputmethod.util.DirUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The apps an image of the pack is shared to: the pack's labels.txt, a package name a line.
 */
public final class ThirdLabelManager {
    private static ThirdLabelManager instance;

    public static synchronized ThirdLabelManager getInstance() {
        if (instance == null) {
            instance = new ThirdLabelManager();
        }
        return instance;
    }

    public List<String> getLabels() {
        List<String> labels = new ArrayList<String>();
        String text = DirUtils.readString(new File(ThirdManager.getInstance().getDir(), "labels.txt"));
        if (text != null) {
            for (String line : text.split("\n")) {
                if (!line.trim().isEmpty()) {
                    labels.add(line.trim());
                }
            }
        }
        return labels;
    }
}
