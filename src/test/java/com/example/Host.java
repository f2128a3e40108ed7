package com.example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import standin.GameHost;

/**
 * Drives standin.GameHost as a player would: commands, and clicks on what the last frame drew.
 * Each test class runs in its own JVM, so start() runs once per class, in a clean config folder.
 */
final class Host {
    private Host() {}

    static void start(String... commands) throws Exception {
        Path config = Path.of("config");
        if (Files.exists(config)) {
            try (Stream<Path> files = Files.walk(config)) {
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        GameHost.start();
        run(commands);
    }

    static void run(String... commands) {
        for (String command : commands) GameHost.command(command);
    }

    /** The first line the last frame drew that contains the text, or null. */
    static String drawn(String text) {
        return GameHost.lastFrame.stream().filter(line -> line.contains(text)).findFirst().orElse(null);
    }

    static boolean said(String text) {
        return GameHost.said.stream().anyMatch(line -> line.contains(text));
    }

    /** Presses and releases a pad button, a tick each. */
    static void tap(String button) {
        run("press " + button, "tick", "release " + button, "tick");
    }

    /** The first text the last frame drew that contains the given text. */
    private static String textLine(String text) {
        return GameHost.lastFrame.stream().filter(l -> l.startsWith("text ") && l.contains(text)).findFirst()
                .orElseThrow(() -> new AssertionError("not drawn: " + text + "\n" + GameHost.lastFrame));
    }

    /** Clicks where the last frame drew the text (a button's label), with the given mouse button. */
    static void click(String text, int button) {
        String[] xy = textLine(text).split(" ")[1].split(",");
        run("click " + (Integer.parseInt(xy[0]) + 2) + " " + (Integer.parseInt(xy[1]) + 2) + " " + button);
    }

    static void click(String text) {
        click(text, 0);
    }

    /** Clicks the label drawn on the same row (same y) as the row's text. */
    static void clickOnRow(String rowText, String label, int button) {
        int y = Integer.parseInt(textLine(rowText).split(" ")[1].split(",")[1]);
        for (String l : GameHost.lastFrame) {
            String[] parts = l.split(" ", 4);
            if (parts[0].equals("text") && parts.length == 4 && parts[3].equals(label)
                    && Math.abs(Integer.parseInt(parts[1].split(",")[1]) - y) <= 6) {
                String[] xy = parts[1].split(",");
                run("click " + (Integer.parseInt(xy[0]) + 1) + " " + (Integer.parseInt(xy[1]) + 2) + " " + button);
                return;
            }
        }
        throw new AssertionError("no " + label + " on the row of " + rowText + "\n" + GameHost.lastFrame);
    }

    static String read(String file) throws IOException {
        return Files.readString(Path.of(file));
    }
}
