/*
 * Subscribes to two Cobblemon events so that the tier values from ResearchBonus scale the catch
 * rate and the shiny chance. No bonus is applied until register has subscribed the listeners. Each
 * listener loads PlayerSnapData by the player's UUID and multiplies the current value by one plus
 * the highest unlocked tier's bonus. Nothing is changed when no tier is unlocked or when there is
 * no player.
 */
package cobblemon.snap.research;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.data.PlayerSnapData;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent;
import com.cobblemon.mod.common.api.events.pokemon.ShinyChanceCalculationEvent;

import kotlin.Unit;

import net.minecraft.server.level.ServerPlayer;

/**
 * Handles application of research bonuses to Cobblemon mechanics.
 * Uses event listeners to modify catch rates and shiny odds.
 */
public class ResearchBonusHandler {

    /**
     * Register event listeners for research bonuses.
     */
    public static void register() {
        // The listeners are Kotlin functions, so each lambda returns Unit.INSTANCE after doing its
        // work.
        CobblemonEvents.POKEMON_CATCH_RATE.subscribe(Priority.NORMAL, event -> {
            onCatchRateCalculation(event);
            return Unit.INSTANCE;
        });

        CobblemonEvents.SHINY_CHANCE_CALCULATION.subscribe(Priority.NORMAL, event -> {
            onShinyChanceCalculation(event);
            return Unit.INSTANCE;
        });

        CobblemonSnap.LOGGER.info("SNAP: Research bonus handlers registered");
    }

    /**
     * Apply catch rate bonus based on research progress.
     */
    private static void onCatchRateCalculation(PokemonCatchRateEvent event) {
        // Only throwers that are a ServerPlayer get a bonus; for any other thrower the rate stays
        // as it is.
        if (event.getThrower() instanceof ServerPlayer player) {
            PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.getUUID());

            float bonus = ResearchBonus.getTotalCatchRateBonus(data);
            if (bonus > 0f) {
                float originalRate = event.getCatchRate();
                // Multiplies the rate as it stands when this listener runs. With 50 species
                // photographed the bonus is 0.15, so a rate of 0.4 becomes 0.4 × 1.15 = 0.46.
                float newRate = originalRate * (1f + bonus);
                event.setCatchRate(newRate);

                CobblemonSnap.LOGGER.debug("SNAP: Applied {}% catch rate bonus to {} ({}% -> {}%)",
                    (int)(bonus * 100), player.getName().getString(),
                    (int)(originalRate * 100), (int)(newRate * 100));
            }
        }
    }

    /**
     * Apply shiny odds bonus based on research progress.
     */
    private static void onShinyChanceCalculation(ShinyChanceCalculationEvent event) {
        // Does not change the chance at once. It adds a function that is later called with the
        // current chance, the player and the pokemon, and whatever it returns is used.
        event.addModificationFunction((currentChance, player, pokemon) -> {
            // The player can be null here, and in that case the chance is returned unchanged.
            if (player != null) {
                PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.getUUID());
                float shinyBonus = ResearchBonus.getTotalShinyBonus(data);

                if (shinyBonus > 0f) {
                    // The tiers give 0.25, 0.5 or 1.0, so currentChance is multiplied by 1.25, 1.5
                    // or 2. At 75 species, for example, a value of 0.01 becomes 0.02.
                    float boostedChance = currentChance * (1f + shinyBonus);

                    CobblemonSnap.LOGGER.debug("SNAP: Applied shiny odds bonus to {} ({} -> {})",
                        player.getName().getString(), currentChance, boostedChance);

                    return boostedChance;
                }
            }
            return currentChance;
        });
    }
}
