/*
 * Posts events through the stub bus against a fresh stub level per test and compares the level's
 * ticket map after each step. The mod is built once per class, so its listeners serve every test.
 * The tests post place, break, tick or server events, or run the ticket manager's reinstate
 * callbacks.
 */
package org.hp.rs_controller_force_loading;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import org.junit.Test;

public class Rs_controller_force_loadingTest {
    static {
        new Rs_controller_force_loading();
    }

    static final BlockPos POS = new BlockPos(-17, 70, 33);
    static final BlockPos OTHER = new BlockPos(1, 64, 2);
    /**
     * POS lies in chunk -2,2: -17 >> 4 is -2, because the shift rounds down, and 33 >> 4 is 2.
     */
    static final Map<BlockPos, String> TICKET = Map.of(POS, "rs_controller_force_loading -2,2 ticking");
    final ServerLevel level = new ServerLevel();

    void post(Object event) {
        MinecraftForge.EVENT_BUS.post(event);
    }

    // Each test starts with a controller at POS
    {
        level.blocks.put(POS, new ResourceLocation("refinedstorage", "red_creative_controller"));
        post(new BlockEvent.EntityPlaceEvent(level, POS));
    }

    void endTicks(int count) {
        for (int i = 0; i < count; i++) {
            post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        }
    }

    @Test
    public void placeForcesControllers() {
        level.blocks.put(OTHER, new ResourceLocation("othermod", "controller"));
        post(new BlockEvent.EntityPlaceEvent(level, OTHER));
        assertEquals(TICKET, level.tickets);
        level.tickets.clear();
        // The first snapshot, OTHER, becomes getPos, so the POS ticket can only come from walking
        // the snapshot list.
        post(new BlockEvent.EntityMultiPlaceEvent(level, new BlockEvent.BlockSnapshot(OTHER), new BlockEvent.BlockSnapshot(POS)));
        assertEquals(TICKET, level.tickets);
    }

    @Test
    public void breakReleasesUnlessCancelled() {
        post(new BlockEvent.BreakEvent(level, POS, true));
        assertEquals(TICKET, level.tickets);
        post(new BlockEvent.BreakEvent(level, POS, false));
        assertEquals(Map.of(), level.tickets);
    }

    @Test
    public void reconcileReleasesVanished() {
        endTicks(1);
        level.blocks.remove(POS);
        post(new ServerStartingEvent());
        // The END tick before the start and the START tick below do not trigger the release; the
        // vanished block's ticket goes only on the twentieth END tick after ServerStartingEvent.
        endTicks(19);
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        assertEquals(TICKET, level.tickets);
        endTicks(1);
        assertEquals(Map.of(), level.tickets);
    }

    @Test
    public void restartKeepsTicketsOnControllers() {
        // OTHER gets a ticket with no block behind it, so it reads as air; after the stop and
        // reinstate steps, only the controller's ticket is left.
        level.tickets.put(OTHER, "rs_controller_force_loading 0,0 ticking");
        post(new ServerStoppingEvent());
        ForgeChunkManager.reinstatePersistentChunks(level);
        assertEquals(TICKET, level.tickets);
        level.blocks.remove(POS);
        endTicks(20);
        assertEquals(Map.of(), level.tickets);
    }
}
