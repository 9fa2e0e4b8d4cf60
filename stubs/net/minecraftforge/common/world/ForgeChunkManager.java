// Stand-in for Forge's chunk ticket manager; the level keeps the tickets.
package net.minecraftforge.common.world;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class ForgeChunkManager {
    private static final Map<String, BiConsumer<ServerLevel, TicketHelper>> CALLBACKS = new HashMap<>();

    public static void setForcedChunkLoadingCallback(String modId, BiConsumer<ServerLevel, TicketHelper> callback) {
        CALLBACKS.put(modId, callback);
    }

    public static void forceChunk(ServerLevel level, String modId, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        String ticket = modId + " " + chunkX + "," + chunkZ + (ticking ? " ticking" : "");
        // Each owner holds one ticket here, so adding replaces it; Forge keeps a set of forced
        // chunks per owner.
        if (add) level.tickets.put(owner, ticket);
        else level.tickets.remove(owner, ticket);
    }

    // What Forge runs as a level loads
    public static void reinstatePersistentChunks(ServerLevel level) {
        CALLBACKS.values().forEach(callback -> callback.accept(level, new TicketHelper(level.tickets)));
    }

    public record TicketHelper(Map<BlockPos, String> tickets) {
        public Map<BlockPos, String> getBlockTickets() {
            return new HashMap<>(tickets);
        }

        public void removeAllTickets(BlockPos owner) {
            tickets.remove(owner);
        }
    }
}
