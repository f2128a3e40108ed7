// Stand-in for Minecraft's options: the vanilla key mappings the mod presses, camera type and FOV.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, "key.categories.movement");
    public final KeyMapping keyDrop = new KeyMapping("key.drop", 81, "key.categories.gameplay");
    /** Every registered key mapping; registering one appends it. */
    public KeyMapping[] keyMappings = {keyUp, keyJump, keyShift, keySprint, keyDrop};
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType type) {
        if (type != cameraType) standin.GameHost.say("camera: " + type);
        cameraType = type;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }
}
