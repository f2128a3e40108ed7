package com.example.client.controller;

import com.example.ControllerSupportMod;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Finds and interacts with the nearest Pokemon automatically.
 * Finds nearest wild Pokemon automatically and rotates player toward it.
 */
public class PokemonTargeting {

    // Nearest Pokemon found in last tick
    private static Entity nearestPokemon = null;

    // Configuration
    private static float targetRadius = 16.0f; // Max search radius in blocks

    /**
     * Only logs; the search radius and all other state live in static fields, so nothing here has
     * to run before tick.
     */
    public static void init() {
        ControllerSupportMod.LOGGER.debug("[PokemonTargeting] Pokemon targeting initialized (simple mode)");
    }

    /**
     * Called every tick to find nearest Pokemon and process battle delay.
     */
    public static void tick(Minecraft mc) {
        // The early return also skips tickBattleDelay, so a pending battle waits, neither sent nor
        // cleared, until a player and level exist again.
        if (mc.player == null || mc.level == null) {
            nearestPokemon = null;
            return;
        }

        // Find nearest Pokemon only when targeting is enabled and in active gameplay
        if (ControllerConfig.isTargetingEnabled() && ControllerConfig.isAutoTargetingActive()) {
            // nearestPokemon is only refreshed here, once per tick; callers between ticks see the
            // previous tick's result.
            nearestPokemon = findNearestWildPokemon(mc);
        } else {
            nearestPokemon = null;
        }

        // Handle battle delay processing
        tickBattleDelay(mc);
    }

    /**
     * Initiate battle with the nearest Pokemon.
     *
     * @return true if battle was initiated, false otherwise
     */
    public static boolean battleNearestPokemon() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return false;

        // This runs a fresh scan instead of reading nearestPokemon, so a battle can start even
        // while auto-targeting is off and nearestPokemon is null.
        Entity nearest = findNearestWildPokemon(mc);
        if (nearest == null) {
            ControllerSupportMod.LOGGER.debug("[PokemonTargeting] No wild Pokemon nearby");
            return false;
        }

        // Initiate battle with the nearest Pokemon
        return initiateBattle(mc, nearest);
    }

    /**
     * Find the nearest wild Pokemon to the player (excluding party Pokemon).
     */
    private static Entity findNearestWildPokemon(Minecraft mc) {
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) return null;

        // Get player's party Pokemon UUIDs
        List<UUID> partyUUIDs = getPlayerPartyUUIDs();
        // The search follows the configured Target Radius.
        setTargetRadius(ControllerConfig.getTargetRadius());

        Vec3 playerPos = player.position();
        // The box is half as tall as it is wide. With the default 16 it spans ±16 on x and z but
        // only ±8 on y.
        AABB searchBox = new AABB(
            playerPos.x - targetRadius, playerPos.y - targetRadius / 2, playerPos.z - targetRadius,
            playerPos.x + targetRadius, playerPos.y + targetRadius / 2, playerPos.z + targetRadius
        );

        Entity nearest = null;
        double nearestDist = Double.MAX_VALUE;

        // The player itself is excluded by the entity query. Party UUIDs are read once above, not
        // per entity.
        for (Entity entity : mc.level.getEntities(player, searchBox)) {
            if (isPokemonEntity(entity) && !isInBattle(entity) && !isPartyPokemon(entity, partyUUIDs)) {
                // Squared distances are compared, so no square root is taken. The box corners let
                // an entity up to about 22.6 blocks away horizontally win, e.g. 16 on x and 16 on
                // z.
                double dist = entity.distanceToSqr(player);
                if (dist < nearestDist) {
                    nearestDist = dist;
                    nearest = entity;
                }
            }
        }

        return nearest;
    }

    /**
     * Get UUIDs of all Pokemon in player's party.
     */
    private static List<UUID> getPlayerPartyUUIDs() {
        List<UUID> uuids = new ArrayList<>();

        // Any reflection failure yields an empty list, and then no entity counts as a party
        // member.
        try {
            // Read CobblemonClient.storage
            Class<?> clientClass = Class.forName("com.cobblemon.mod.common.client.CobblemonClient");
            Field storageField = clientClass.getDeclaredField("storage");
            storageField.setAccessible(true);
            Object storage = storageField.get(null);

            if (storage == null) return uuids;

            // Get party from storage
            Field partyField = storage.getClass().getDeclaredField("party");
            partyField.setAccessible(true);
            Object party = partyField.get(storage);

            if (party == null) return uuids;

            // Get slots from party
            Field slotsField = party.getClass().getDeclaredField("slots");
            slotsField.setAccessible(true);
            Object slotsObj = slotsField.get(party);

            // A slots value that is not a List is treated as an empty party.
            if (!(slotsObj instanceof List<?> slots)) return uuids;

            for (Object pokemon : slots) {
                if (pokemon != null) {
                    UUID uuid = extractPokemonUUID(pokemon);
                    if (uuid != null) {
                        uuids.add(uuid);
                    }
                }
            }

            ControllerSupportMod.LOGGER.debug("[PokemonTargeting] Found {} Pokemon in party", uuids.size());

        } catch (Exception e) {
            ControllerSupportMod.LOGGER.error("[PokemonTargeting] getPlayerPartyUUIDs error: {}", e.getMessage());
        }

        return uuids;
    }

    /**
     * Check if a Pokemon entity belongs to the player's party.
     */
    private static boolean isPartyPokemon(Entity pokemon, List<UUID> partyUUIDs) {
        // An entity whose data cannot be read counts as not in the party, so it stays a candidate.
        try {
            // Get the Pokemon object from the entity
            Method getPokemon = pokemon.getClass().getMethod("getPokemon");
            Object pokemonData = getPokemon.invoke(pokemon);
            if (pokemonData == null) return false;

            UUID pokemonUUID = extractPokemonUUID(pokemonData);
            if (pokemonUUID == null) return false;

            return partyUUIDs.contains(pokemonUUID);
        } catch (Exception e) {
            ControllerSupportMod.LOGGER.error("[isPartyPokemon] Error: {}", e.getMessage());
            return false;
        }
    }

    // Pokemon waiting for its battle packet, and the ticks left before it is sent
    private static Entity pendingBattlePokemon = null;
    private static int pendingBattleDelay = 0;

    /**
     * Counts down the pending battle delay and sends the battle packet when it expires.
     */
    public static void tickBattleDelay(Minecraft mc) {
        // With the delay set to 2, the first tick lowers it to 1 and the second lowers it to 0 and
        // sends. A new initiateBattle before then replaces the target and restarts at 2.
        if (pendingBattlePokemon != null && pendingBattleDelay > 0) {
            pendingBattleDelay--;
            if (pendingBattleDelay <= 0) {
                sendBattlePacket(mc, pendingBattlePokemon);
                pendingBattlePokemon = null;
            }
        }
    }

    /**
     * Initiate battle with a specific Pokemon entity.
     * Rotates player toward the Pokemon first, then sends battle packet after a delay.
     */
    private static boolean initiateBattle(Minecraft mc, Entity pokemon) {
        // Returning true means the challenge is only scheduled; sendBattlePacket may still give up
        // later.
        try {
            String pokemonName = getPokemonName(pokemon);

            ControllerSupportMod.LOGGER.debug("[PokemonTargeting] Battling nearest Pokemon: {} (id={})",
                    pokemonName, pokemon.getId());

            // Get player's Pokemon UUID
            UUID playerPokemonUUID = getPlayerPokemonUUID();
            // The party is checked before rotating, so an empty party leaves the view untouched.
            if (playerPokemonUUID == null) {
                ControllerSupportMod.LOGGER.warn("[PokemonTargeting] No Pokemon in party!");
                return false;
            }

            // Rotate the player to face the Pokemon before battle
            rotatePlayerToward(mc.player, pokemon);

            // Schedule the battle packet to be sent after a delay of 2 ticks
            pendingBattlePokemon = pokemon;
            // The player faces the target for two ticks before the challenge goes out.
            pendingBattleDelay = 2;

            return true;

        } catch (Exception e) {
            ControllerSupportMod.LOGGER.error("[PokemonTargeting] Battle initiation failed: {}", e.getMessage());
            return false;
        }
    }

    /**
     * Actually send the battle challenge packet.
     */
    private static void sendBattlePacket(Minecraft mc, Entity pokemon) {
        try {
            String pokemonName = getPokemonName(pokemon);

            // Get player's Pokemon
            UUID playerPokemonUUID = getPlayerPokemonUUID();
            // The party is checked again because it can change during the delay.
            if (playerPokemonUUID == null) {
                ControllerSupportMod.LOGGER.warn("[PokemonTargeting] No Pokemon in party!");
                return;
            }

            // Get BattleFormat
            Object battleFormat = getBattleFormatSingles();
            if (battleFormat == null) {
                ControllerSupportMod.LOGGER.warn("[PokemonTargeting] Could not get BattleFormat");
                return;
            }

            // Create the BattleChallengePacket
            Class<?> packetClass = Class.forName("com.cobblemon.mod.common.net.messages.server.BattleChallengePacket");
            Class<?> battleFormatClass = Class.forName("com.cobblemon.mod.common.battles.BattleFormat");

            // The constructor takes the target's entity id, the player's Pokemon UUID and the
            // format, in that order.
            Constructor<?> constructor = packetClass.getConstructor(int.class, UUID.class, battleFormatClass);
            Object packet = constructor.newInstance(pokemon.getId(), playerPokemonUUID, battleFormat);

            // Send the packet
            Method sendToServer = null;
            // The first public no-argument method named sendToServer is taken, including inherited
            // ones.
            for (Method m : packetClass.getMethods()) {
                if (m.getName().equals("sendToServer") && m.getParameterCount() == 0) {
                    sendToServer = m;
                    break;
                }
            }

            // If no such method exists, nothing is sent and nothing is logged.
            if (sendToServer != null) {
                sendToServer.invoke(packet);
                ControllerSupportMod.LOGGER.debug("[PokemonTargeting] Battle packet sent for {}", pokemonName);
            }

        } catch (ClassNotFoundException e) {
            // This catch must stay above the general one, because Java rejects a subclass caught
            // after its superclass.
            ControllerSupportMod.LOGGER.error("[PokemonTargeting] Cobblemon not found");
        } catch (Exception e) {
            ControllerSupportMod.LOGGER.error("[PokemonTargeting] Battle packet failed: {}", e.getMessage());
        }
    }

    /**
     * Rotate the player to face the target Pokemon.
     * Calculates the direction to the Pokemon and sets player yaw/pitch.
     */
    private static void rotatePlayerToward(LocalPlayer player, Entity target) {
        if (player == null || target == null) return;

        Vec3 playerEyes = player.getEyePosition();
        Vec3 targetCenter = target.getBoundingBox().getCenter();

        // Calculate direction from player to target
        Vec3 direction = targetCenter.subtract(playerEyes).normalize();

        // Calculate yaw (horizontal rotation)
        // Minecraft yaw: 0 = south (+Z), 90 = west (-X), 180 = north (-Z), 270 = east (+X)
        double dx = direction.x;
        double dz = direction.z;
        // Yaw in degrees from the flat direction. A target due east has dx 1 and dz 0, so
        // atan2(-1, 0) gives -90, the same heading as 270.
        float yaw = (float) (Math.atan2(-dx, dz) * (180.0 / Math.PI));

        // Calculate pitch (vertical rotation)
        // Minecraft pitch: 0 = horizontal, positive = down, negative = up
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        // The y component is negated, so a target above gives negative pitch. One block up and one
        // block away gives atan2(-0.707, 0.707), which is -45.
        float pitch = (float) (Math.atan2(-direction.y, horizontalDist) * (180.0 / Math.PI));

        // Set player rotation
        player.setYRot(yaw);
        player.setXRot(pitch);
        // Head and body yaw get the same value, so all three rotations agree.
        player.yHeadRot = yaw;
        player.yBodyRot = yaw;

        ControllerSupportMod.LOGGER.debug("[PokemonTargeting] Rotated player to look at {} (yaw={}, pitch={})",
                getPokemonName(target), yaw, pitch);
    }

    /**
     * Get the UUID of a Pokemon in the player's party.
     * Tries the selected slot first, then the first non-empty slot.
     */
    private static UUID getPlayerPokemonUUID() {
        try {
            // Read CobblemonClient.storage
            Class<?> clientClass = Class.forName("com.cobblemon.mod.common.client.CobblemonClient");
            Field storageField = clientClass.getDeclaredField("storage");
            storageField.setAccessible(true);
            Object storage = storageField.get(null);

            if (storage == null) {
                ControllerSupportMod.LOGGER.debug("[PokemonTargeting] storage is null");
                return null;
            }

            // Get selectedSlot from storage
            Field selectedSlotField = storage.getClass().getDeclaredField("selectedSlot");
            selectedSlotField.setAccessible(true);
            int selectedSlot = selectedSlotField.getInt(storage);

            // Get party from storage
            Field partyField = storage.getClass().getDeclaredField("party");
            partyField.setAccessible(true);
            Object party = partyField.get(storage);

            if (party == null) {
                ControllerSupportMod.LOGGER.debug("[PokemonTargeting] party is null");
                return null;
            }

            // Get slots from party
            Field slotsField = party.getClass().getDeclaredField("slots");
            slotsField.setAccessible(true);
            Object slotsObj = slotsField.get(party);

            if (!(slotsObj instanceof List<?> slots)) {
                ControllerSupportMod.LOGGER.debug("[PokemonTargeting] slots is not a List");
                return null;
            }

            ControllerSupportMod.LOGGER.debug("[PokemonTargeting] Party slots: {}, selectedSlot: {}", slots.size(), selectedSlot);

            // First try the selected slot
            if (selectedSlot >= 0 && selectedSlot < slots.size()) {
                Object pokemon = slots.get(selectedSlot);
                if (pokemon != null) {
                    UUID uuid = extractPokemonUUID(pokemon);
                    if (uuid != null) {
                        return uuid;
                    }
                }
            }

            // Fallback: get first non-null Pokemon
            for (Object pokemon : slots) {
                if (pokemon != null) {
                    UUID uuid = extractPokemonUUID(pokemon);
                    if (uuid != null) {
                        return uuid;
                    }
                }
            }

            ControllerSupportMod.LOGGER.debug("[PokemonTargeting] All party slots are empty");

        } catch (Exception e) {
            // Unlike the other handlers, this one passes the exception itself, so the stack trace
            // is logged too.
            ControllerSupportMod.LOGGER.error("[PokemonTargeting] getPlayerPokemonUUID error: {}", e.getMessage(), e);
        }

        return null;
    }

    /**
     * Extract UUID from a Pokemon object using reflection.
     */
    private static UUID extractPokemonUUID(Object pokemon) {
        try {
            // getMethod finds public methods, including inherited ones. A result that is not a
            // UUID falls through to the field lookup.
            Method getUuid = pokemon.getClass().getMethod("getUuid");
            Object result = getUuid.invoke(pokemon);
            if (result instanceof UUID) {
                return (UUID) result;
            }
        } catch (Exception e) {
            // Fall back to the uuid field
        }
        try {
            // getDeclaredField only searches the object's own class, not its superclasses.
            Field uuidField = pokemon.getClass().getDeclaredField("uuid");
            uuidField.setAccessible(true);
            Object result = uuidField.get(pokemon);
            if (result instanceof UUID) {
                return (UUID) result;
            }
        } catch (Exception e2) {
            // Cannot extract UUID
        }
        return null;
    }

    /**
     * Get the BattleFormat.GEN_9_SINGLES via reflection.
     */
    private static Object getBattleFormatSingles() {
        try {
            Class<?> battleFormatClass = Class.forName("com.cobblemon.mod.common.battles.BattleFormat");
            Field companionField = battleFormatClass.getDeclaredField("Companion");
            // The static Companion instance is read with a null receiver, and the format comes
            // from its getter.
            Object companion = companionField.get(null);

            Method getGen9Singles = companion.getClass().getMethod("getGEN_9_SINGLES");
            return getGen9Singles.invoke(companion);
        } catch (Exception e) {
            ControllerSupportMod.LOGGER.debug("[PokemonTargeting] getBattleFormatSingles: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Check if entity is a Pokemon entity.
     */
    private static boolean isPokemonEntity(Entity entity) {
        if (entity == null) return false;
        String className = entity.getClass().getName();
        // Matching by class-name substring avoids a compile-time dependency. Any class whose name
        // contains the text counts.
        return className.contains("PokemonEntity");
    }

    /**
     * Check if Pokemon is currently in battle.
     */
    private static boolean isInBattle(Entity pokemon) {
        try {
            Method isBusy = pokemon.getClass().getMethod("isBusy");
            Object result = isBusy.invoke(pokemon);
            if (result instanceof Boolean && ((Boolean) result)) {
                return true;
            }
        } catch (Exception e) {
        }

        // This runs only when isBusy is missing, fails or returns false. A missing getBattleId
        // means the entity is treated as not in battle.
        try {
            Method getBattleId = pokemon.getClass().getMethod("getBattleId");
            Object result = getBattleId.invoke(pokemon);
            return result != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Get Pokemon species name.
     */
    public static String getPokemonName(Entity pokemon) {
        try {
            Method getPokemon = pokemon.getClass().getMethod("getPokemon");
            Object pokemonData = getPokemon.invoke(pokemon);
            if (pokemonData != null) {
                Method getSpecies = pokemonData.getClass().getMethod("getSpecies");
                Object species = getSpecies.invoke(pokemonData);
                if (species != null) {
                    Method getName = species.getClass().getMethod("getName");
                    return getName.invoke(species).toString();
                }
            }
        } catch (Exception e) {
        }
        // This is also reached when the species name getter returns null, since the resulting
        // exception is swallowed.
        return pokemon.getName().getString();
    }

    /**
     * Get Pokemon level.
     */
    public static int getPokemonLevel(Entity pokemon) {
        try {
            Method getPokemon = pokemon.getClass().getMethod("getPokemon");
            Object pokemonData = getPokemon.invoke(pokemon);
            if (pokemonData != null) {
                Method getLevel = pokemonData.getClass().getMethod("getLevel");
                Object level = getLevel.invoke(pokemonData);
                if (level instanceof Integer) {
                    return (Integer) level;
                }
            }
        } catch (Exception e) {
        }
        // Returns 0 when the level cannot be read or is not an Integer.
        return 0;
    }

    // ========== API Methods ==========

    /**
     * Get the nearest Pokemon entity.
     */
    public static Entity getNearestPokemon() {
        return nearestPokemon;
    }

    /**
     * Check if there is a Pokemon nearby.
     */
    public static boolean hasNearbyPokemon() {
        return nearestPokemon != null;
    }

    /**
     * Get the targeting radius in blocks.
     */
    public static float getTargetRadius() {
        return targetRadius;
    }

    /**
     * Set the targeting radius.
     */
    public static void setTargetRadius(float radius) {
        // The radius is clamped to 4..32, so 50 becomes 32 and 1 becomes 4.
        targetRadius = Math.max(4.0f, Math.min(32.0f, radius));
    }

    // Target-style aliases of the nearest-Pokemon API
    public static Entity getTargetedPokemon() {
        return nearestPokemon;
    }

    public static boolean hasTarget() {
        return nearestPokemon != null;
    }

    /**
     * The target is recomputed from a scan, or set to null, on every tick, so there is no state to
     * clear here.
     */
    public static void clearTarget() {
        // No-op
    }

    public static boolean battleTargetedPokemon() {
        return battleNearestPokemon();
    }
}
