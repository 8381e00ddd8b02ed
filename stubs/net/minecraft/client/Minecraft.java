// Stand-in for Minecraft's client: the joined level and player, the open screen, and pausing with the mods' mixins applied.
package net.minecraft.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.implementation.SuperMethodCall;
import net.bytebuddy.pool.TypePool;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import static net.bytebuddy.matcher.ElementMatchers.named;
import static net.bytebuddy.matcher.ElementMatchers.takesArguments;

public class Minecraft {
    /**
     * The GUI has a fixed size here, used for rendering and screenshots; the game derives its GUI
     * size from the window and the GUI scale.
     */
    public static final int GUI_WIDTH = 960;
    public static final int GUI_HEIGHT = 540;
    private static final Minecraft INSTANCE = new Minecraft();
    private static final Pattern MIXIN_CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"");

    public final Font font = new Font();
    public Level level;
    public ServerPlayer player;
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /**
     * Judged here from the joined level's server, whereas the game checks for an integrated server
     * it holds itself; with no level this gives false.
     */
    public boolean hasSingleplayerServer() {
        return level != null && level.getServer() != null && !level.getServer().isDedicatedServer();
    }

    /**
     * Always replaces the open screen with a pause screen, whereas the game's version takes a flag
     * and acts only when no screen is open.
     */
    public void pauseGame() {
        setScreen(createPauseScreen());
    }

    /** Host's screenshot: renders the open screen with the mouse at the given point and writes it as PNG. */
    public void saveFrame(Path file, int mouseX, int mouseY) throws IOException {
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        screen.render(graphics, mouseX, mouseY, 0.0F);
        ImageIO.write(graphics.image, "png", file.toFile());
    }

    /**
     * The pause screen with the mixins applied: each mixin listed in a mixin config that a mod's
     * META-INF/neoforge.mods.toml names, and that targets PauseScreen, becomes a concrete subclass whose
     * init() and render(...) call the mixin's @Inject(at = @At("TAIL")) methods after their own body.
     */
    private Screen createPauseScreen() {
        try {
            for (URL toml : Collections.list(getClass().getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                Matcher config = MIXIN_CONFIG.matcher(read(toml.openStream()));
                while (config.find()) {
                    JsonObject json = JsonParser.parseString(read(getClass().getResourceAsStream("/" + config.group(1)))).getAsJsonObject();
                    for (String side : new String[] {"mixins", "client"}) {
                        for (JsonElement name : json.has(side) ? json.getAsJsonArray(side) : new JsonArray()) {
                            Class<?> mixin = Class.forName(json.get("package").getAsString() + "." + name.getAsString());
                            if (Arrays.asList(mixinTargets(mixin)).contains(PauseScreen.class)) {
                                // Only the first mixin found that targets PauseScreen is applied,
                                // whereas the Mixin framework applies every one.
                                return applyMixin(mixin);
                            }
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Could not apply the pause screen mixins", e);
        }
        return new PauseScreen();
    }

    private static String read(InputStream in) throws IOException {
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** @Mixin is kept in the class file only, so it is read from there. */
    private static Class<?>[] mixinTargets(Class<?> mixin) {
        return TypePool.Default.of(mixin.getClassLoader()).describe(mixin.getName()).resolve()
                .getDeclaredAnnotations().ofType(Mixin.class).load().value();
    }

    private static Screen applyMixin(Class<?> mixin) throws ReflectiveOperationException {
        Class<?> merged = new ByteBuddy().subclass(mixin)
                .method(named("init").and(takesArguments(0)).or(named("render").and(takesArguments(4))))
                .intercept(SuperMethodCall.INSTANCE.andThen(InvocationHandlerAdapter.of(
                        (self, method, args) -> runTailInjections(mixin, self, method.getName(), args))))
                .make()
                .load(mixin.getClassLoader(), ClassLoadingStrategy.Default.WRAPPER)
                .getLoaded();
        return (Screen) merged.getConstructor(Component.class).newInstance(Component.translatable("menu.game"));
    }

    private static Object runTailInjections(Class<?> mixin, Object self, String target, Object[] args) throws ReflectiveOperationException {
        Object[] arguments = args == null ? new Object[0] : args;
        for (Method method : mixin.getDeclaredMethods()) {
            Inject inject = method.getAnnotation(Inject.class);
            // Injections are matched by method name alone, with the descriptor dropped, and each
            // gets a fresh non-cancellable CallbackInfo.
            if (inject != null && inject.method()[0].split("\\(")[0].equals(target)
                    && Arrays.stream(inject.at()).map(At::value).anyMatch("TAIL"::equals)) {
                Object[] withCallback = Arrays.copyOf(arguments, arguments.length + 1);
                withCallback[arguments.length] = new CallbackInfo(target, false);
                method.setAccessible(true);
                method.invoke(self, withCallback);
            }
        }
        return null;
    }
}
