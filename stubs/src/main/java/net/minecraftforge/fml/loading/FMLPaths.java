// Stand-in for Forge's FMLPaths: the config directory, in the game directory the launcher was given.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    /** Set by the launcher from --gameDir. */
    public static Path gameDir = Path.of(".");

    public Path get() {
        return gameDir.resolve("config");
    }
}
