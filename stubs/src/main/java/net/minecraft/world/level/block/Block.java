// Stand-in for Minecraft's Block; the mod registers none.
package net.minecraft.world.level.block;

public class Block {}
