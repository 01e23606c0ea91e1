// Stand-in for Minecraft 1.20.1 (not the real game): a core shader read from assets/<ns>/shaders/core/; fails when its files are missing.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import standin.Frame;

public class ShaderInstance {
    public final String name;
    private final Map<String, Uniform> uniforms = new HashMap<>();

    /** The host's own shaders, which need no file. */
    public ShaderInstance(String name) { this.name = name; }

    public ShaderInstance(ResourceProvider resources, ResourceLocation id, VertexFormat format) throws IOException {
        this.name = id.toString();
        String dir = "assets/" + id.getNamespace() + "/shaders/core/";
        JsonObject json;
        try (InputStream in = resources.open(dir + id.m_135815_() + ".json")) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // Each program file is only opened and closed, never compiled, so broken shader source
        // still loads here, where the game fails.
        for (String[] program : new String[][]{{"vertex", ".vsh"}, {"fragment", ".fsh"}}) {
            ResourceLocation p = new ResourceLocation(json.get(program[0]).getAsString());
            resources.open("assets/" + p.getNamespace() + "/shaders/core/" + p.m_135815_() + program[1]).close();
        }
        for (JsonElement u : json.getAsJsonArray("uniforms")) {
            String uname = u.getAsJsonObject().get("name").getAsString();
            uniforms.put(uname, new Uniform(uname));
        }
    }

    /** A uniform the shader's json declares, or null. */
    @Nullable
    public Uniform m_173356_(String uniform) { return uniforms.get(uniform); }

    public final class Uniform {
        private final String uniform;

        Uniform(String uniform) { this.uniform = uniform; }

        /**
         * Prints the value instead of storing it for upload when the shader is applied.
         */
        public void m_5985_(float v) { Frame.line(String.format("uniform %s %s = %.3f", name, uniform, v)); }
    }
}
