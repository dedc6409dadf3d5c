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
 * Seals the player against the unsealed Eldritch collapse; EldritchNerf reads the persistent flag set here.
 */
public class AbyssalVowItem extends Item {

    public AbyssalVowItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The seal is kept in the server copy of the player, where EldritchNerf evaluates; the item is not used up.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // The key must equal the one CleansingRiteItem removes and EldritchNerf reads; a
            // second use writes true again and changes nothing.
            serverPlayer.getPersistentData().m_128379_("mage_tank_balancer:eldritch_sealed", true);
            // ModTest looks for this exact title text, colour codes included.
            UI.sendTitle(serverPlayer, Component.m_237113_("§5§lAbyssal Vow Sealed"), null);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
