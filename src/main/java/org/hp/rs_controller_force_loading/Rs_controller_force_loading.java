/*
 * Keeps the chunk of each controller block force-loaded while that block exists, using Forge
 * tickets owned by the block's position. Placement events add a ticking ticket and record the
 * position under its level. Break events and a sweep every 20th end-phase server tick release
 * tickets whose position no longer holds a controller. When saved tickets load, the Forge callback
 * rebuilds the map from tickets still on controllers and drops the rest.
 */
package org.hp.rs_controller_force_loading;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod(Rs_controller_force_loading.MODID)
public class Rs_controller_force_loading {
    public static final String MODID = "rs_controller_force_loading";

    /**
     * Registry paths accepted as controllers: the two plain ids plus a colour-prefixed pair for
     * each of the other 15 dye colours, so 32 entries in all.
     */
    private static final Set<String> CONTROLLER_PATHS = new HashSet<>();
    static {
        CONTROLLER_PATHS.add("controller");
        CONTROLLER_PATHS.add("creative_controller");
        for (DyeColor colour : DyeColor.values()) {
            // LIGHT_BLUE uses the unprefixed ids added above
            if (colour != DyeColor.LIGHT_BLUE) {
                CONTROLLER_PATHS.add(colour.m_41065_() + "_controller");
                CONTROLLER_PATHS.add(colour.m_41065_() + "_creative_controller");
            }
        }
    }

    /**
     * Controller positions holding a ticket, per level. Every removal path drops a level whose set
     * becomes empty, so no level maps to an empty set.
     */
    private final Map<ServerLevel, Set<BlockPos>> forcedControllers = new HashMap<>();
    /**
     * End-phase ticks since the last sweep.
     */
    private int reconcileTick;

    public Rs_controller_force_loading() {
        MinecraftForge.EVENT_BUS.register(this);
        // Registered in the constructor so it is in place before saved tickets are reloaded for
        // any level.
        ForgeChunkManager.setForcedChunkLoadingCallback(MODID, this::validateTickets);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        reconcileTick = 0;
    }

    @SubscribeEvent
    public void onControllerPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // A multi-place reports several positions; each is checked on its own against the
            // block now in the level.
            if (event instanceof BlockEvent.EntityMultiPlaceEvent multiPlace) {
                for (var snapshot : multiPlace.getReplacedBlockSnapshots()) {
                    BlockPos pos = snapshot.getPos();
                    if (isController(level, pos)) forceControllerChunk(level, pos);
                }
            } else if (isController(level, event.getPos())) {
                forceControllerChunk(level, event.getPos());
            }
        }
    }

    /**
     * Lowest priority lets other handlers cancel first; a cancelled break keeps its ticket.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onControllerBreak(BlockEvent.BreakEvent event) {
        if (event.isCanceled() || !(event.getLevel() instanceof ServerLevel level) || !isController(level, event.getPos())) return;
        BlockPos controllerPos = event.getPos().m_7949_();
        ChunkPos chunk = new ChunkPos(controllerPos);
        // The ticking flag must be true here, as when the ticket was added, or the matching ticket
        // is not the one removed.
        ForgeChunkManager.forceChunk(level, MODID, controllerPos, chunk.f_45578_, chunk.f_45579_, false, true);

        Set<BlockPos> positions = forcedControllers.get(level);
        if (positions != null) {
            positions.remove(controllerPos);
            if (positions.isEmpty()) forcedControllers.remove(level);
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // The counter runs 1 to 20, and on the 20th end phase the sweep runs and the counter
        // resets; start-phase ticks never count.
        if (event.phase != TickEvent.Phase.END || ++reconcileTick < 20) return;
        reconcileTick = 0;
        // Release tickets of controllers that are no longer present
        forcedControllers.entrySet().removeIf(entry -> {
            ServerLevel level = entry.getKey();
            Set<BlockPos> positions = entry.getValue();
            // Catches controllers that vanished without passing through the break handler; the
            // ticket is released before the position leaves the set.
            positions.removeIf(pos -> {
                if (isController(level, pos)) return false;
                ChunkPos chunk = new ChunkPos(pos);
                ForgeChunkManager.forceChunk(level, MODID, pos, chunk.f_45578_, chunk.f_45579_, false, true);
                return true;
            });
            return positions.isEmpty();
        });
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Tickets stay saved by Forge and are checked again by validateTickets on the next load;
        // only the in-memory tracking is dropped.
        forcedControllers.clear();
        reconcileTick = 0;
    }

    private void validateTickets(ServerLevel level, ForgeChunkManager.TicketHelper tickets) {
        // Only block-owned tickets are inspected; a position that still holds a controller is
        // tracked again, any other loses all its tickets.
        tickets.getBlockTickets().forEach((pos, chunks) -> {
            if (isController(level, pos)) {
                forcedControllers.computeIfAbsent(level, ignored -> new HashSet<>()).add(pos.m_7949_());
            } else {
                tickets.removeAllTickets(pos);
            }
        });
    }

    private boolean isController(ServerLevel level, BlockPos pos) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(level.m_8055_(pos).m_60734_());
        // Both the namespace and the path must match; an unregistered block (null id) never
        // counts.
        return id != null && "refinedstorage".equals(id.m_135827_()) && CONTROLLER_PATHS.contains(id.m_135815_());
    }

    private void forceControllerChunk(ServerLevel level, BlockPos pos) {
        BlockPos immutablePos = pos.m_7949_();
        ChunkPos chunk = new ChunkPos(immutablePos);
        // Adds a ticking ticket; placing again at the same position only re-adds the same key,
        // since the set ignores duplicates.
        ForgeChunkManager.forceChunk(level, MODID, immutablePos, chunk.f_45578_, chunk.f_45579_, true, true);
        forcedControllers.computeIfAbsent(level, ignored -> new HashSet<>()).add(immutablePos);
    }
}
