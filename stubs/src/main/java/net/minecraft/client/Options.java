// Stand-in for Minecraft's Options: the camera type, view bobbing and the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE,
        GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE,
        GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    /** Forge's key registration appends the mods' mappings to this array. */
    public KeyMapping[] keyMappings = {keyAttack, keyUse};
    /**
     * Minecraft holds this as an option read by bobView().get(), not a plain field.
     */
    public boolean bobView = true;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType type) { cameraType = type; }
}
