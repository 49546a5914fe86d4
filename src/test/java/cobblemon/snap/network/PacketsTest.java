/*
 * Checks that each network payload's stream codec writes a value and reads back an equal one.
 * Every case goes through assertRoundTrip, which encodes into a fresh unpooled buffer and decodes
 * from that same buffer, so a field the codec drops, reorders or mangles makes equals fail. The
 * cases cover null strings, empty lists, an integer too big for a long, and a payload with no
 * fields.
 */
package cobblemon.snap.network;

import cobblemon.snap.data.PhotoData;
import cobblemon.snap.tasks.TaskDefinition;
import cobblemon.snap.tasks.TaskReward;
import cobblemon.snap.tasks.TaskTrigger;
import cobblemon.snap.tasks.TaskTriggerType;

import io.netty.buffer.Unpooled;

import java.math.BigInteger;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PacketsTest {

    private static <T> void assertRoundTrip(StreamCodec<FriendlyByteBuf, T> codec, T packet) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, packet);
        // The buffer's reader index is still zero, so decode reads exactly the bytes just written;
        // the check relies on each payload type's equals.
        assertEquals(packet, codec.decode(buf));
    }

    @Test
    void everyPayloadDecodesBackEqual() {
        assertRoundTrip(PhotoCapturedPacket.CODEC, new PhotoCapturedPacket(UUID.randomUUID(), "Pikachu", 640, true, false, true));

        // The dollar amount, about 1.2e29, is far above the long maximum of about 9.2e18, so the
        // codec has to carry integers of any size.
        TaskDefinition poseTask = new TaskDefinition("pose", "Pose", "Pose shot",
            new TaskTrigger(TaskTriggerType.PHOTO_POSE, "STAND", 2, "cobblemon:camera"),
            new TaskReward(List.of(new TaskReward.ItemReward("cobblemon:poke_ball", 3), new TaskReward.ItemReward("cobblemon:rare_candy", 1)),
                new BigInteger("123456789012345678901234567890")));
        // The null second and fourth trigger arguments and the reward with no items and zero
        // dollars check that absent values survive the round trip.
        TaskDefinition anyTask = new TaskDefinition("any", "Any", "Any shot",
            new TaskTrigger(TaskTriggerType.COMPLETE_PERCENT, null, 10, null), new TaskReward(List.of(), BigInteger.ZERO));
        assertRoundTrip(SyncTasksPacket.CODEC, new SyncTasksPacket(List.of(poseTask, anyTask),
            List.of(new TaskProgressData("pose", 1, false, false), new TaskProgressData("any", 10, true, true))));

        // The second entry has every list empty and every count zero, so the empty case is covered
        // next to a full one.
        assertRoundTrip(SyncSnapdexDataPacket.CODEC, new SyncSnapdexDataPacket(
            List.of(new SnapdexEntryData("pikachu", true, true, 640, true, 4, 2, List.of("default", "alolan"),
                    List.of("STAND", "POKEMON_HERD"), List.of("minecraft:plains")),
                new SnapdexEntryData("eevee", true, false, 0, false, 0, 0, List.of(), List.of(), List.of())),
            2, 1, 2, List.of("catch_rate_1")));

        assertRoundTrip(OpenSnapdexPacket.CODEC, new OpenSnapdexPacket());

        // The first photo has a null form and the second a named one, so both branches of a
        // nullable field are encoded.
        assertRoundTrip(SendPhotoGalleryPacket.CODEC, new SendPhotoGalleryPacket("Pikachu", List.of(
            new PhotoData(UUID.randomUUID(), "pikachu", null, "STAND", "POKEMON_HERD", "minecraft:plains", false, 300, 10L),
            new PhotoData(UUID.randomUUID(), "pikachu", "alolan", "WALK", "POKEMON_SLEEPING", "minecraft:forest", true, 650, 20L))));
    }
}
