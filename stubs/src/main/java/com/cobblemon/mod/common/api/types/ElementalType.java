// Stand-in for Cobblemon's elemental type, with the hue its UI colours it by.
package com.cobblemon.mod.common.api.types;

public record ElementalType(String name, int hue) {
    public int getHue() { return hue; }
}
