// Stand-in for Minecraft's CreativeModeTab: title, icon and the items its generator lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Built by its Builder; the item generator gets null, where Minecraft passes display parameters.
 */
public class CreativeModeTab {
    private Component displayName;
    private Supplier<ItemStack> iconGenerator;
    private DisplayItemsGenerator displayItemsGenerator;

    public static Builder builder() {
        return new Builder();
    }

    public Component m_40786_() {
        return displayName;
    }

    /**
     * Runs the generator on each call, where Minecraft builds the icon once and keeps it.
     */
    public ItemStack m_40787_() {
        return iconGenerator.get();
    }

    /** Runs the display items generator. */
    public List<Item> displayItems() {
        List<Item> items = new ArrayList<>();
        displayItemsGenerator.accept(null, items::add);
        return items;
    }

    public interface Output {
        void m_246326_(Item item);
    }

    public interface DisplayItemsGenerator {
        void accept(Object parameters, Output output);
    }

    public static class Builder {
        private final CreativeModeTab tab = new CreativeModeTab();

        public Builder m_257941_(Component displayName) {
            tab.displayName = displayName;
            return this;
        }

        /** Tab order is not kept. */
        public Builder withTabsBefore(ResourceLocation... tabs) {
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> iconGenerator) {
            tab.iconGenerator = iconGenerator;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator displayItemsGenerator) {
            tab.displayItemsGenerator = displayItemsGenerator;
            return this;
        }

        public CreativeModeTab m_257652_() {
            return tab;
        }
    }
}
