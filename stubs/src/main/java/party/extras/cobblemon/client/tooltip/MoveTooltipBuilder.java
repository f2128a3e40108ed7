// Stand-in for the optional Party Extras mod's move tooltip: the move's name and type.
package party.extras.cobblemon.client.tooltip;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;

import net.minecraft.network.chat.Component;

public class MoveTooltipBuilder {
    public static List<Component> buildTooltip(MoveTemplate move, int mouseX, int mouseY, Pokemon pokemon) {
        return List.of(Component.literal(move.getName()), Component.literal("Type: " + move.getElementalType().name()));
    }
}
