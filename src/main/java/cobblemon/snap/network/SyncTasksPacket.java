/*
 * Carries every task definition together with one player's task progress in a single payload. On
 * the wire there is an int count followed by that many definitions, then an int count followed by
 * progress entries, which encode themselves through TaskProgressData. Definitions are written
 * field by field. Optional strings get a presence boolean, the trigger type goes by enum name, and
 * the money reward is sent as a decimal string.
 */
package cobblemon.snap.network;

import cobblemon.snap.tasks.TaskDefinition;
import cobblemon.snap.tasks.TaskReward;
import cobblemon.snap.tasks.TaskTrigger;
import cobblemon.snap.tasks.TaskTriggerType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncTasksPacket(
    List<TaskDefinition> definitions,
    List<TaskProgressData> tasks
) implements CustomPacketPayload {

    public static final Type<SyncTasksPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_snap", "sync_tasks")
    );

    public static final StreamCodec<FriendlyByteBuf, SyncTasksPacket> CODEC = StreamCodec.of(
        (buf, packet) -> write(buf, packet),
        buf -> read(buf)
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Each count is a 4-byte int written before its elements, so the reader knows how many times
     * to loop.
     */
    public static void write(FriendlyByteBuf buf, SyncTasksPacket packet) {
        buf.writeInt(packet.definitions.size());
        for (TaskDefinition definition : packet.definitions) {
            writeDefinition(buf, definition);
        }
        buf.writeInt(packet.tasks.size());
        for (TaskProgressData task : packet.tasks) {
            task.write(buf);
        }
    }

    /**
     * A zero or negative count skips its loop and gives an empty list.
     */
    public static SyncTasksPacket read(FriendlyByteBuf buf) {
        int definitionCount = buf.readInt();
        List<TaskDefinition> definitions = new ArrayList<>();
        for (int i = 0; i < definitionCount; i++) {
            definitions.add(readDefinition(buf));
        }

        int count = buf.readInt();
        List<TaskProgressData> tasks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            tasks.add(TaskProgressData.read(buf));
        }
        return new SyncTasksPacket(definitions, tasks);
    }

    /**
     * Field order: id, title and description; trigger type, optional target, amount and optional
     * item id; the item reward count with id/count pairs; then the money amount. readDefinition
     * must match this order.
     */
    private static void writeDefinition(FriendlyByteBuf buf, TaskDefinition task) {
        buf.writeUtf(task.getId());
        buf.writeUtf(task.getTitle());
        buf.writeUtf(task.getDescription());

        TaskTrigger trigger = task.getTrigger();
        // The enum is sent by name() and rebuilt with valueOf, which throws
        // IllegalArgumentException for a name the receiver's enum lacks.
        buf.writeUtf(trigger.getType().name());
        // A null target is sent as a false flag with no string, and a non-null target as true
        // followed by the string. The item id below works the same way.
        buf.writeBoolean(trigger.getTarget() != null);
        if (trigger.getTarget() != null) {
            buf.writeUtf(trigger.getTarget());
        }
        buf.writeInt(trigger.getAmount());
        buf.writeBoolean(trigger.getItemId() != null);
        if (trigger.getItemId() != null) {
            buf.writeUtf(trigger.getItemId());
        }

        TaskReward reward = task.getReward();
        List<TaskReward.ItemReward> items = reward.getItemRewards();
        buf.writeInt(items.size());
        for (TaskReward.ItemReward item : items) {
            buf.writeUtf(item.getItemId());
            buf.writeInt(item.getCount());
        }
        // The BigInteger is written as its decimal string, for example 1500 as "1500", so its size
        // is not limited to an int or long.
        buf.writeUtf(reward.getCobbleDollars().toString());
    }

    private static TaskDefinition readDefinition(FriendlyByteBuf buf) {
        String id = buf.readUtf();
        String title = buf.readUtf();
        String description = buf.readUtf();

        TaskTriggerType triggerType = TaskTriggerType.valueOf(buf.readUtf());
        // Reads the presence flag, then the string only when the flag is true, the same way write
        // sent it.
        String target = buf.readBoolean() ? buf.readUtf() : null;
        int amount = buf.readInt();
        String itemId = buf.readBoolean() ? buf.readUtf() : null;
        TaskTrigger trigger = new TaskTrigger(triggerType, target, amount, itemId);

        int itemCount = buf.readInt();
        List<TaskReward.ItemReward> items = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            // Java evaluates arguments left to right, so the item id is read before its count,
            // matching the write order.
            items.add(new TaskReward.ItemReward(buf.readUtf(), buf.readInt()));
        }
        // The BigInteger constructor parses the decimal string and throws NumberFormatException if
        // the text is not numeric.
        BigInteger cobbleDollars = new BigInteger(buf.readUtf());
        TaskReward reward = new TaskReward(items, cobbleDollars);

        return new TaskDefinition(id, title, description, trigger, reward);
    }
}
