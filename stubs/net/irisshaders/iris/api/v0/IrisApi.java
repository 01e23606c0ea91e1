// Stand-in for Iris's API (not the real shader mod): says a shader pack is in use when config/oculus.properties names one and does not disable shaders.
package net.irisshaders.iris.api.v0;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import standin.Host;

public final class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();

    public static IrisApi getInstance() { return INSTANCE; }

    public boolean isShaderPackInUse() {
        Path file = Host.current().gameDir.resolve("config/oculus.properties");
        Properties p = new Properties();
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                return false;
            }
        }
        return !"false".equalsIgnoreCase(p.getProperty("enableShaders", "true")) && !p.getProperty("shaderPack", "").isEmpty();
    }
}
