// The start: a stand-in for what NeoForge's loader and the Minecraft client do for this mod, and no
// more. start() constructs the @Mod class, registers the client subscriber on a real event bus and
// posts the registration and setup events; each tick runs the client's tasks, posts the client
// tick, ticks the open screen and draws one frame (the open screen, its post-render event, the HUD).
// Mixins are not applied here: that is the loader's work. main() reads one command a line.
package standin;

import com.cobblemon.mod.common.api.riding.RidingStyle;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelGUI;
import com.cobblemon.mod.common.client.gui.party.PartyGUI;
import com.cobblemon.mod.common.client.gui.pasture.PasturePCGUIConfiguration;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.client.gui.pc.PCGUIConfiguration;
import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.client.storage.ClientStorageManager;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.CobblemonNetwork;
import com.example.neoforge.ExampleModNeoForge;
import com.example.neoforge.ExampleModNeoForgeClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.lwjgl.glfw.GLFW;

public final class GameHost {
    /** The virtual pads: an Xbox-style pad the bundled mappings know, and an unmapped one (raw mode). */
    public static final String MAPPED_GUID = "030000005e0400008e02000014010000";
    public static final String RAW_GUID = "03000000ffff00000100000000010000";
    /** Pad buttons by name: raw button index, or for the mapped pad's d-pad a hat bit (negative). */
    private static final Map<String, Integer> MAPPED_BUTTONS = Map.ofEntries(Map.entry("A", 0), Map.entry("B", 1),
            Map.entry("X", 2), Map.entry("Y", 3), Map.entry("LB", 4), Map.entry("RB", 5), Map.entry("BACK", 6),
            Map.entry("START", 7), Map.entry("L3", 8), Map.entry("R3", 9), Map.entry("UP", -1),
            Map.entry("RIGHT", -2), Map.entry("DOWN", -4), Map.entry("LEFT", -8));
    private static final Map<String, Integer> RAW_BUTTONS = Map.ofEntries(Map.entry("A", 0), Map.entry("B", 1),
            Map.entry("X", 2), Map.entry("Y", 3), Map.entry("LB", 4), Map.entry("RB", 5), Map.entry("BACK", 8),
            Map.entry("START", 9), Map.entry("GUIDE", 10), Map.entry("L3", 11), Map.entry("R3", 12),
            Map.entry("UP", 13), Map.entry("DOWN", 14), Map.entry("LEFT", 15), Map.entry("RIGHT", 16));
    private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("F6", GLFW.GLFW_KEY_F6),
            Map.entry("UP", GLFW.GLFW_KEY_UP), Map.entry("DOWN", GLFW.GLFW_KEY_DOWN), Map.entry("LEFT", GLFW.GLFW_KEY_LEFT),
            Map.entry("RIGHT", GLFW.GLFW_KEY_RIGHT), Map.entry("ENTER", GLFW.GLFW_KEY_ENTER),
            Map.entry("SPACE", GLFW.GLFW_KEY_SPACE), Map.entry("BACKSPACE", GLFW.GLFW_KEY_BACKSPACE),
            Map.entry("ESCAPE", GLFW.GLFW_KEY_ESCAPE), Map.entry("TAB", GLFW.GLFW_KEY_TAB));

    /** Every line the host printed, for tests to read. */
    public static final List<String> said = new ArrayList<>();
    /** What the last frame drew. */
    public static List<String> lastFrame = List.of();

    private static IEventBus bus;
    private static ModContainer container;
    private static final DeltaTracker.Timer timer = new DeltaTracker.Timer();

    private GameHost() {}

    public static void say(String line) {
        said.add(line);
        System.out.println(line);
    }

    public static Minecraft mc() {
        return Minecraft.getInstance();
    }

    public static ClientStorageManager storage() {
        return CobblemonClient.storage;
    }

    /** The loader's and the game's part: the mod loaded, its client events registered, a player in a level. */
    public static void start() throws Exception {
        Minecraft mc = mc();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer();
        mc.player.setPos(0, 64, 0);
        mc.level.entities.add(mc.player);

        String modId = ExampleModNeoForge.class.getAnnotation(Mod.class).value();
        container = new ModContainer(modId);
        ModList.get().add(container);
        try (InputStream lang = GameHost.class.getResourceAsStream("/assets/" + modId + "/lang/en_us.json")) {
            JsonObject strings = JsonParser.parseReader(new InputStreamReader(lang, StandardCharsets.UTF_8)).getAsJsonObject();
            strings.keySet().forEach(key -> I18n.strings.put(key, strings.get(key).getAsString()));
        }
        new ExampleModNeoForge();

        bus = BusBuilder.builder().build();
        bus.register(ExampleModNeoForgeClient.class);
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent(mc.options);
        keys.register(new KeyMapping("key.cobblemon.summary", 77, "category.cobblemon.keybinds")); // Cobblemon's own, on M
        bus.post(keys);
        bus.post(new FMLClientSetupEvent());
        say("started " + modId);
    }

    public static void tick() {
        Minecraft mc = mc();
        mc.runTasks();
        mc.player.tickCount++;
        mc.player.zza = mc.options.keyUp.isDown() ? 1 : 0;
        // Only ClientTickEvent.Post is posted here, while the real NeoForge client also posts
        // ClientTickEvent.Pre at the start of every tick, so a subscriber to Pre never runs in
        // this host.
        bus.post(new ClientTickEvent.Post());
        if (mc.screen != null) mc.screen.tick();

        GuiGraphics graphics = new GuiGraphics();
        // Only the Post halves of the GUI and screen render events are posted, while the real
        // client also posts RenderGuiEvent.Pre and ScreenEvent.Render.Pre around each frame.
        bus.post(new RenderGuiEvent.Post(graphics, timer));
        if (mc.screen != null) {
            int mouseX = (int) (GLFW.cursorX / mc.getWindow().getGuiScale());
            int mouseY = (int) (GLFW.cursorY / mc.getWindow().getGuiScale());
            // The partial tick is always 0 here, while the real client passes the frame's actual
            // fraction of a tick, so anything interpolated between ticks draws at the tick's
            // start.
            mc.screen.render(graphics, mouseX, mouseY, 0);
            bus.post(new ScreenEvent.Render.Post(mc.screen, graphics, mouseX, mouseY, 0));
        }
        lastFrame = graphics.drawn;
    }

    /** Runs one command (see the README). */
    public static void command(String line) {
        String[] a = line.trim().split("\\s+");
        Minecraft mc = mc();
        GLFW.Pad pad = GLFW.pad(0);
        switch (a[0]) {
            case "", "#" -> { }
            case "tick" -> {
                for (int n = a.length > 1 ? Integer.parseInt(a[1]) : 1; n > 0; n--) tick();
            }
            case "pad" -> {
                String name = a.length > 2 ? String.join(" ", Arrays.copyOfRange(a, 2, a.length)) : null;
                switch (a[1]) {
                    case "connect" -> GLFW.plug(0, new GLFW.Pad(MAPPED_GUID, name != null ? name : "Xbox 360 Controller", 10, true));
                    case "raw" -> GLFW.plug(0, new GLFW.Pad(RAW_GUID, name != null ? name : "Wireless Controller", 17, false));
                    default -> GLFW.plug(0, null);
                }
            }
            case "press", "release" -> {
                Integer raw = (pad.hasHat ? MAPPED_BUTTONS : RAW_BUTTONS).get(a[1].toUpperCase());
                if (raw == null) throw new IllegalArgumentException("this pad has no button " + a[1]);
                boolean down = a[0].equals("press");
                if (raw >= 0) pad.buttons[raw] = (byte) (down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE);
                else pad.hat = down ? pad.hat | -raw : pad.hat & ~-raw;
            }
            case "stick" -> {
                int axis = a[1].equalsIgnoreCase("L") ? 0 : 2;
                pad.axes[axis] = Float.parseFloat(a[2]);
                pad.axes[axis + 1] = Float.parseFloat(a[3]);
            }
            case "trigger" -> pad.axes[a[1].equalsIgnoreCase("L") ? 4 : 5] = Float.parseFloat(a[2]);
            case "key" -> key(a[1].matches("\\d+") ? Integer.parseInt(a[1]) : KEYS.getOrDefault(a[1].toUpperCase(),
                    (int) a[1].toUpperCase().charAt(0)), a.length < 3 || !a[2].equals("up"));
            case "mouse" -> GLFW.glfwSetCursorPos(1L, Double.parseDouble(a[1]) * 2, Double.parseDouble(a[2]) * 2);
            case "click" -> {
                double x = Double.parseDouble(a[1]), y = Double.parseDouble(a[2]);
                GLFW.glfwSetCursorPos(1L, x * 2, y * 2);
                // A click only calls mouseClicked, while the real client also calls mouseReleased
                // when the button comes up, so release and drag handling in a screen never runs
                // here.
                if (mc.screen != null) mc.screen.mouseClicked(x, y, a.length > 3 ? Integer.parseInt(a[3]) : 0);
            }
            case "scroll" -> {
                // The horizontal scroll amount is always 0 here, while the real client passes the
                // wheel's actual horizontal delta.
                if (mc.screen != null) mc.screen.mouseScrolled(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0, Double.parseDouble(a[3]));
            }
            case "party" -> storage().party.add(new Pokemon(a[1], Integer.parseInt(a[2])));
            case "pc" -> storage().pc.set(new PCPosition(Integer.parseInt(a[1]), Integer.parseInt(a[2])), new Pokemon(a[3], Integer.parseInt(a[4])));
            case "spawn" -> {
                PokemonEntity entity = new PokemonEntity(new Pokemon(a[1], Integer.parseInt(a[2])), null);
                entity.setPos(Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5]));
                entity.setBusy(a.length > 6 && a[6].equals("busy"));
                mc.level.entities.add(entity);
                say("spawned " + a[1] + " id=" + entity.getId() + " at " + entity.position());
            }
            case "ride" -> {
                PokemonEntity mount = new PokemonEntity(new Pokemon("Mount", 30), RidingStyle.valueOf(a[1].toUpperCase()));
                mount.setPos(mc.player.position().x, mc.player.position().y, mc.player.position().z);
                mount.setOnGround(!a[1].equalsIgnoreCase("AIR"));
                mc.level.entities.add(mount);
                mc.player.startRiding(mount);
                say("riding " + a[1].toUpperCase() + " mount id=" + mount.getId());
            }
            case "dismount" -> {
                mc.player.stopRiding();
                say("dismounted");
            }
            case "open" -> mc.setScreen(switch (a[1]) {
                case "pc" -> new PCGUI(storage().pc, storage().party, new PCGUIConfiguration());
                case "pasture" -> new PCGUI(storage().pc, storage().party, new PasturePCGUIConfiguration(UUID.randomUUID(), List.of()));
                case "summary" -> new Summary(storage().party.getSlots());
                case "party" -> new PartyGUI();
                case "wheel" -> new InteractWheelGUI(direction -> say("wheel action: " + direction));
                case "battle" -> new BattleGUI();
                case "modconfig" -> container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, mc.screen);
                default -> null;
            });
            case "show" -> show();
            default -> throw new IllegalArgumentException("unknown command: " + a[0]);
        }
    }

    /** A key goes to the open screen, or in game to the key mappings bound to it. */
    private static void key(int code, boolean down) {
        Minecraft mc = mc();
        GLFW.setKey(code, down);
        if (down && mc.screen != null) {
            // The scancode and modifiers are always 0 here, while GLFW gives the real scancode and
            // the Shift, Ctrl and Alt bits, so screen shortcuts that test modifiers never match in
            // this host.
            mc.screen.keyPressed(code, 0, 0);
            return;
        }
        // A release with a screen open never reaches screen.keyReleased, which the real client
        // calls. It falls through to the key mappings instead.
        for (KeyMapping mapping : mc.options.keyMappings) {
            if (mapping.getKey() != code) continue;
            mapping.setDown(down);
        }
        if (down) KeyMapping.click(code);
    }

    private static void show() {
        Minecraft mc = mc();
        LocalPlayer p = mc.player;
        System.out.println("screen: " + (mc.screen == null ? "none" : mc.screen));
        System.out.printf("player: at %s yaw %.1f pitch %.1f, riding %s%n", p.position(), p.getYRot(), p.getXRot(),
                p.getVehicle() == null ? "nothing" : p.getVehicle().getName().getString());
        System.out.println("camera: " + mc.options.getCameraType() + " at " + mc.gameRenderer.getMainCamera().getPosition());
        List<String> held = new ArrayList<>();
        for (KeyMapping mapping : mc.options.keyMappings) if (mapping.isDown()) held.add(I18n.get(mapping.getName()));
        System.out.println("held keys: " + held);
        System.out.println("action bar: " + (p.actionBar == null ? "-" : p.actionBar.getString()));
        System.out.println("packets sent: " + CobblemonNetwork.sent);
        System.out.println("last frame drew:");
        lastFrame.forEach(line -> System.out.println("  " + line));
    }

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                command(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }
}
