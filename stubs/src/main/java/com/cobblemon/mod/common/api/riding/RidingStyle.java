// Stand-in for Cobblemon's riding styles.
package com.cobblemon.mod.common.api.riding;

public enum RidingStyle { LAND, LIQUID, AIR }
