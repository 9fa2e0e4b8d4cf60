// Stand-in for the Minecraft server with Forge: places the block given (namespace path x y z), then breaks it.
package net.minecraft.server;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import org.hp.rs_controller_force_loading.Rs_controller_force_loading;

public class Main {
    public static void main(String[] args) {
        new Rs_controller_force_loading();
        ServerLevel level = new ServerLevel();
        BlockPos pos = new BlockPos(Integer.parseInt(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4]));
        level.blocks.put(pos, new ResourceLocation(args[0], args[1]));
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos));
        System.out.println(level.tickets);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, false));
        System.out.println(level.tickets);
    }
}
