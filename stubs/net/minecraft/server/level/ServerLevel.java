// Stand-in for Minecraft's server level: its blocks, known by id, and its saved chunk tickets by owner.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class ServerLevel {
    public final Map<BlockPos, ResourceLocation> blocks = new HashMap<>();
    public final Map<BlockPos, String> tickets = new HashMap<>();

    public BlockState m_8055_(BlockPos pos) {
        return new BlockState(blocks.getOrDefault(pos, new ResourceLocation("minecraft", "air")));
    }

    public record BlockState(ResourceLocation m_60734_) {
    }
}
