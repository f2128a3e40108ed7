// Stand-in for Cobblemon's riding controller of a rideable Pokemon: its context holds the style.
package com.cobblemon.mod.common.api.riding;

public class RidingController {
    private final Context context;

    public RidingController(RidingStyle style) {
        this.context = new Context(style);
    }

    public static class Context {
        private final RidingStyle style;

        Context(RidingStyle style) {
            this.style = style;
        }
    }
}
