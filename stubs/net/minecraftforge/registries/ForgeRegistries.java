// Stand-in for Forge's registries: a block is known by its id.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public enum ForgeRegistries {
    BLOCKS;

    public ResourceLocation getKey(ResourceLocation block) {
        return block;
    }
}
