// The host example, a stand-in for the game and the Fabric loader: it does the host's part for the
// mod and no more. It lays out a game directory as the game does, calls the entry points that
// fabric.mod.json names, starts the server of one world, lets one offline player join, runs a few
// client ticks, raises Cobblemon's catch-rate and shiny-chance events for that player, prints what
// the player's client received and the results, and stops the server.
// Usage: HostExample [gameDir=run] [world="New World"] [player=Player]
package host;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent;
import com.cobblemon.mod.common.api.events.pokemon.ShinyChanceCalculationEvent;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.RecordComponent;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class HostExample {

    private static boolean launched;

    private HostExample() {}

    public static void main(String[] args) throws Exception {
        File gameDirectory = new File(args.length > 0 ? args[0] : "run");
        String worldName = args.length > 1 ? args[1] : "New World";
        String playerName = args.length > 2 ? args[2] : "Player";

        Minecraft client = new Minecraft(gameDirectory);
        launch();
        MinecraftServer server = new MinecraftServer(gameDirectory.toPath().resolve("saves").resolve(worldName));
        server.start();

        ServerPlayer player = new ServerPlayer(offlinePlayerUuid(playerName), playerName);
        server.join(player);
        for (CustomPacketPayload payload : ClientPlayNetworking.received(player)) {
            System.out.println("Client received " + describe(payload));
        }
        for (int tick = 0; tick < 3; tick++) {
            client.runTick();
        }

        PokemonCatchRateEvent catchRate = new PokemonCatchRateEvent(player, 0.4f);
        CobblemonEvents.POKEMON_CATCH_RATE.emit(catchRate);
        System.out.println("Catch rate for " + playerName + ": 0.4 -> " + catchRate.getCatchRate());

        float baseShinyChance = 1f / 8192;
        ShinyChanceCalculationEvent shinyChance = new ShinyChanceCalculationEvent(baseShinyChance, new Pokemon());
        CobblemonEvents.SHINY_CHANCE_CALCULATION.emit(shinyChance);
        System.out.println("Shiny chance for " + playerName + ": " + baseShinyChance + " -> " + shinyChance.calculate(player));

        server.stop();
    }

    /**
     * Calls the main, then the client entry points that fabric.mod.json names; once a process, as the
     * loader does.
     */
    public static synchronized void launch() throws Exception {
        if (launched) {
            return;
        }
        launched = true;
        JsonObject entrypoints;
        // Only the first fabric.mod.json on the classpath is read, whereas the loader runs the
        // entry points of every mod it finds.
        try (Reader reader = new InputStreamReader(HostExample.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Entries are read only as class-name strings, and both lists must be present; Fabric's
        // loader also takes object entries naming a language adapter, allows a missing list, and
        // runs client entry points only on a client.
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }

    /** The UUID the game gives an offline player of that name. */
    public static UUID offlinePlayerUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The payload's id and fields, each list of more than five records as its size. */
    private static String describe(CustomPacketPayload payload) throws Exception {
        StringBuilder text = new StringBuilder(payload.type().id().toString());
        for (RecordComponent component : payload.getClass().getRecordComponents()) {
            Object value = component.getAccessor().invoke(payload);
            boolean manyRecords = value instanceof List<?> list && list.size() > 5 && list.get(0) instanceof Record;
            text.append(' ').append(component.getName()).append('=')
                .append(manyRecords ? ((List<?>) value).size() + " entries" : value);
        }
        return text.toString();
    }
}
