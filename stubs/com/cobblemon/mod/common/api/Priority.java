// Stand-in for Cobblemon's com.cobblemon.mod.common.api.Priority. Not Cobblemon's class.
package com.cobblemon.mod.common.api;

public enum Priority {
    /**
     * Only NORMAL exists here; Cobblemon's enum also has higher and lower levels.
     */
    NORMAL
}
