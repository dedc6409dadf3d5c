// Stand-in for Minecraft's Level: only which side it is on (f_46443_ is true on the client).
package net.minecraft.world.level;

public class Level {
    public final boolean f_46443_;

    public Level(boolean clientSide) {
        f_46443_ = clientSide;
    }
}
