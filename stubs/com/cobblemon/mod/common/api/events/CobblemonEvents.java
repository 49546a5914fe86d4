// Stand-in for Cobblemon's com.cobblemon.mod.common.api.events.CobblemonEvents: the two events the mod
// subscribes to. Not Cobblemon's class.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent;
import com.cobblemon.mod.common.api.events.pokemon.ShinyChanceCalculationEvent;
import com.cobblemon.mod.common.api.reactive.EventObservable;

public final class CobblemonEvents {

    public static final EventObservable<PokemonCatchRateEvent> POKEMON_CATCH_RATE = new EventObservable<>();
    public static final EventObservable<ShinyChanceCalculationEvent> SHINY_CHANCE_CALCULATION = new EventObservable<>();

    private CobblemonEvents() {}
}
