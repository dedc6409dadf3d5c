/*
 * On use, clears the key mage_tank_balancer:eldritch_sealed from the server player's persistent
 * data and shows a title, undoing what AbyssalVowItem writes under the same key.
 */
package com.github.MellaRex.mage_tank_balancer.items;

import com.github.MellaRex.mage_tank_balancer.handler.UI;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Removes the Abyssal Vow seal, so the player counts as unsealed again.
 */
public class CleansingRiteItem extends Item {

    public CleansingRiteItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // Removes the key rather than storing false; a boolean read of a missing key gives
            // false, so the player reads as unsealed either way.
            serverPlayer.getPersistentData().m_128473_("mage_tank_balancer:eldritch_sealed");
            UI.sendTitle(serverPlayer, Component.m_237113_("§b§lAbyssal Vow Cleansed"), null);
        }
        // The held stack is handed back unchanged, so the rite is not used up and can be used
        // again.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
