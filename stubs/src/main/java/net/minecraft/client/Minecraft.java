// Stand-in for Minecraft's client singleton: screen, player, level, options, window, font, camera
// and the task queue behind tell(). The host (standin.GameHost) sets it up and ticks it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final File gameDirectory = new File(".");
    private final Window window = new Window();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public void setScreen(Screen newScreen) {
        if (screen != null) screen.removed();
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        standin.GameHost.say("screen: " + (newScreen == null ? "none" : newScreen.getClass().getSimpleName()));
    }

    public void pauseGame(boolean pauseOnly) {
        if (screen == null) setScreen(new PauseScreen());
    }

    /** Queues a task for the start of the next client tick. */
    public void tell(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
    }
}
