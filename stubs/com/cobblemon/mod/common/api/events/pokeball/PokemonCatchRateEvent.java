// Stand-in for Cobblemon's com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent: a
// thrower and a catch rate that subscribers may change. Not Cobblemon's class.
package com.cobblemon.mod.common.api.events.pokeball;

import net.minecraft.world.entity.LivingEntity;

public class PokemonCatchRateEvent {

    private final LivingEntity thrower;
    private float catchRate;

    public PokemonCatchRateEvent(LivingEntity thrower, float catchRate) {
        this.thrower = thrower;
        this.catchRate = catchRate;
    }

    public LivingEntity getThrower() {
        return thrower;
    }

    public float getCatchRate() {
        return catchRate;
    }

    public void setCatchRate(float catchRate) {
        this.catchRate = catchRate;
    }
}
