// Stand-in for the optional Party Extras mod's move-list category tracking: while active, the rows
// listed as separators are category headers, not moves.
package party.extras.cobblemon.client;

import java.util.HashSet;
import java.util.Set;

public class MoveSwapCategoryTracker {
    public static boolean active;
    public static final Set<Integer> separators = new HashSet<>();

    public static boolean isActive() { return active; }

    public static boolean isSeparator(int index) { return active && separators.contains(index); }
}
