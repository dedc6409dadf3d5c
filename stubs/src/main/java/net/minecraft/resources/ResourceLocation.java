// Stand-in for Minecraft's ResourceLocation: a namespace:path id.
package net.minecraft.resources;

import javax.annotation.Nullable;

/**
 * Built unchecked; Minecraft's constructor rejects bad ids.
 */
public record ResourceLocation(String m_135827_, String m_135815_) {
    /** Parses "namespace:path" (no namespace means minecraft), or gives null for a string that is no valid id. */
    @Nullable
    public static ResourceLocation m_135820_(String id) {
        if (!id.matches("([a-z0-9_.-]*:)?[a-z0-9/._-]*")) return null;
        int colon = id.indexOf(':');
        return colon < 0 ? new ResourceLocation("minecraft", id)
                : new ResourceLocation(colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return m_135827_ + ":" + m_135815_;
    }
}
