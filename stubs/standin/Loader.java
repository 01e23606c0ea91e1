// Stand-in host (not the real game): the mod loader: reads mods.toml, constructs the @Mod class, registers subscribers, fires start-up.
package standin;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;


public final class Loader {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft:overworld"));

    /** Fired on the mod bus: DeferredRegisters fill their entries. */
    public static final class RegisterEvent extends Event {}

    private Loader() {}

    /** Loads the mod found on the class path and starts the server with the integrated client. */
    public static Host start(Path gameDir) {
        Host h = new Host(gameDir);
        Out.forget();
        TaczPack.registerItems();
        ClassLoader cl = Loader.class.getClassLoader();
        URL toml = cl.getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        h.modId = modId(toml);

        Class<?> modClass = null;
        // Each class file beside mods.toml is loaded without being initialised so its annotations
        // can be read; Forge reads these annotations from scan data before loading classes.
        for (String name : classNames(toml)) {
            Class<?> c;
            try {
                c = Class.forName(name, false, cl);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(h.modId)) modClass = c;
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && sub.modid().equals(h.modId) && Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? h.modBus : h.forgeBus).register(c);
            }
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + h.modId + "\") class found");
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }

        h.modBus.post(new RegisterEvent());
        // Every registered spec is read from config/<modid>-common.toml whatever its
        // ModConfig.Type; Forge keeps client specs in <modid>-client.toml and server specs per
        // world under serverconfig.
        h.configs.keySet().forEach(spec -> spec.load(gameDir.resolve("config").resolve(h.modId + "-common.toml")));
        // Only common setup is fired; a Forge client also fires FMLClientSetupEvent after it,
        // which no handler receives here.
        h.modBus.post(new FMLCommonSetupEvent());

        h.client = new Client(h, new Minecraft(gameDir.toFile()));
        h.modBus.post(new RegisterGuiOverlaysEvent(h.modId, h.client.overlays));
        h.modBus.post(new RegisterShadersEvent(path -> {
            InputStream in = cl.getResourceAsStream(path);
            if (in == null) throw new FileNotFoundException(path);
            return in;
        }));
        h.modBus.post(new EntityRenderersEvent.RegisterRenderers(h.client.renderers));
        h.modBus.post(new RegisterKeyMappingsEvent(h.client.keys));

        h.server = new MinecraftServer();
        h.server.levels.put(OVERWORLD, new ServerLevel(h.server, OVERWORLD, new HashMap<>(),
                new DimensionDataStorage(gameDir.resolve("world").resolve("data"))));
        ScoreboardData.load(h.server);
        h.forgeBus.post(new RegisterCommandsEvent(h.commands.dispatcher));
        h.forgeBus.post(new ServerStartingEvent(h.server));
        Out.tag("host", h.modId + " loaded; server started in " + gameDir);
        return h;
    }

    private static String modId(URL toml) {
        try (InputStream in = toml.openStream()) {
            Config cfg = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            List<Config> mods = cfg.get("mods");
            return mods.get(0).get("modId");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + toml, e);
        }
    }

    /** The classes beside mods.toml: a folder of the class path or the mod's jar. */
    private static List<String> classNames(URL toml) {
        List<String> names = new ArrayList<>();
        try {
            if ("jar".equals(toml.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                    jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class"))
                            .forEach(n -> names.add(n.substring(0, n.length() - 6).replace('/', '.')));
                }
            } else {
                Path root = Path.of(toml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.map(p -> root.relativize(p).toString()).filter(n -> n.endsWith(".class"))
                            .forEach(n -> names.add(n.substring(0, n.length() - 6).replace(java.io.File.separatorChar, '.')));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list the mod's classes", e);
        }
        return names;
    }
}
