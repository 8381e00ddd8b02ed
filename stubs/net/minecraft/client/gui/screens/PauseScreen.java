// Stand-in for Minecraft's PauseScreen, the target of the mod's mixin.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    /**
     * The game's constructor takes a boolean that shows or hides the menu.
     */
    public PauseScreen() {
        super(Component.translatable("menu.game"));
    }
}
