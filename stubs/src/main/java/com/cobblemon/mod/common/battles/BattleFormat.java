// Stand-in for Cobblemon's BattleFormat, with its companion holding the singles format.
package com.cobblemon.mod.common.battles;

public record BattleFormat(String name) {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private final BattleFormat singles = new BattleFormat("GEN_9_SINGLES");

        public BattleFormat getGEN_9_SINGLES() { return singles; }
    }

    @Override
    public String toString() { return name; }
}
