// Stand-in for Forge's block events.
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;

public class BlockEvent {
    public static class EntityPlaceEvent {
        private final Object level;
        private final BlockPos pos;

        public EntityPlaceEvent(Object level, BlockPos pos) {
            this.level = level;
            this.pos = pos;
        }

        public Object getLevel() {
            return level;
        }

        public BlockPos getPos() {
            return pos;
        }
    }

    public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
        private final List<BlockSnapshot> snapshots;

        public EntityMultiPlaceEvent(Object level, BlockSnapshot... snapshots) {
            super(level, snapshots[0].getPos());
            this.snapshots = List.of(snapshots);
        }

        public List<BlockSnapshot> getReplacedBlockSnapshots() {
            return snapshots;
        }
    }

    public record BlockSnapshot(BlockPos getPos) {
    }

    /**
     * Cancellation is fixed at construction; in Forge, listeners cancel a BreakEvent while it is
     * posted.
     */
    public record BreakEvent(Object getLevel, BlockPos getPos, boolean isCanceled) {
    }
}
