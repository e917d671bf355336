package app.convert;

import java.util.UUID;

/** Unique file and folder names: the prefix followed by a random hex stem. */
public final class FileNames {
    private FileNames() {
    }

    public static String generate(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }
}
