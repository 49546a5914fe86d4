// Stand-in for Cobblemon's com.cobblemon.mod.common.pokemon.Pokemon: the mod only passes it on. Not Cobblemon's class.
package com.cobblemon.mod.common.pokemon;

public class Pokemon {
}
