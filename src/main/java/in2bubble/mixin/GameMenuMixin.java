/*
 * Adds a "VeinMiner Settings" entry to the pause screen from two hooks that run after the screen's
 * own code. onInit places an invisible button at a fixed offset from the screen centre; clicking
 * it opens ModSettingsScreen. renderCustomButtonOverlay then paints a custom box and label over
 * that button's bounds. The settingsButton field links the two hooks, so the overlay draws only
 * after init has created it.
 */
package in2bubble.mixin;

import in2bubble.gui.ModSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the VeinMiner settings button to the pause screen.
 */
@Mixin(PauseScreen.class)
public abstract class GameMenuMixin extends Screen {

    /**
     * Written by onInit and read by the overlay; while null, render draws nothing extra.
     */
    private Button settingsButton;

    /**
     * Needed only so the class can extend Screen, whose constructor takes a title.
     */
    protected GameMenuMixin(Component title) {
        super(title);
    }

    /**
     * TAIL runs after the pause screen has added its own widgets, so this button joins them rather
     * than being cleared.
     */
    @Inject(method = "init()V", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        int centerX = this.width / 2;
        // The button is placed 144 px below this quarter-height line, so a height of 240 gives y =
        // 60 + 144 = 204.
        int centerY = this.height / 4;

        settingsButton = Button.builder(Component.empty(), button -> {
            if (this.minecraft != null) {
                // Passing this screen as the parent gives the settings screen a screen to return
                // to.
                this.minecraft.setScreen(new ModSettingsScreen(this));
            }
        })
                .bounds(centerX - 102, centerY + 144, 204, 20)
                .build();

        // Transparent clickable area; the visible box is drawn in
        // renderCustomButtonOverlay.
        settingsButton.setAlpha(0.0f);
        // Registering it as a renderable widget keeps it clickable even though its alpha is zero.
        this.addRenderableWidget(settingsButton);
    }

    /**
     * Draws a custom-looking button on top of the invisible widget.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void renderCustomButtonOverlay(GuiGraphics context,
                                           int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Skips drawing if the button has been hidden, so the overlay never appears without a
        // clickable area beneath it.
        if (this.settingsButton == null || !this.settingsButton.visible) return;
        int x = this.settingsButton.getX();
        int y = this.settingsButton.getY();
        int w = this.settingsButton.getWidth();
        int h = this.settingsButton.getHeight();
        boolean hover = this.settingsButton.isMouseOver(mouseX, mouseY);

        // Hovering switches each ARGB colour to a brighter variant.
        int light = hover ? 0xFF8B7CF6 : 0xFF343A52;
        int dark = hover ? 0xFF2A3045 : 0xFF1B1F2D;
        int accent = hover ? 0xFFA394FF : 0xFF8B7CF6;

        // 1-px border, dark interior, 3-px accent strip on the left
        context.fill(x, y, x + w, y + h, light);
        // Inset by 1 px on every side so the outer fill shows as the border.
        context.fill(x + 1, y + 1, x + w - 1, y + h - 1, dark);
        context.fill(x + 1, y + 1, x + 4, y + h - 1, accent);

        Component label = Component.literal("VeinMiner Settings");
        // Centres the 8-px-tall text vertically; the 20-px height gives ty = y + 6.
        int ty = y + (h - 8) / 2;
        context.drawCenteredString(Minecraft.getInstance().font, label, x + w / 2, ty, 0xFFFFFFFF);
    }
}
