// Stand-in for Fabric Loader's Mixin service: Mixin boots with no class transformer, so no mixin is applied and an audit finds nothing to do.
package standin;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public final class HostMixinService extends MixinServiceAbstract {
    @Override public String getName() { return "Host"; }
    @Override public boolean isValid() { return true; }
    /**
     * These four getters return null, whereas Fabric Loader's Knot service returns itself as class
     * provider, bytecode provider, transformer provider and class tracker, so anything asking them
     * for classes or bytes gets no provider here.
     */
    @Override public IClassProvider getClassProvider() { return null; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return null; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual("host"); }
    @Override public InputStream getResourceAsStream(String name) { return HostMixinService.class.getClassLoader().getResourceAsStream(name); }

    // Mixin's global properties (found through META-INF/services): a plain map.
    public static final class Properties implements IGlobalPropertyService {
        private record Key(String name) implements IPropertyKey {}

        private final Map<String, Object> values = new ConcurrentHashMap<>();

        @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
        @Override public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
        @Override public void setProperty(IPropertyKey key, Object value) {
            if (value == null) values.remove(((Key) key).name());
            else values.put(((Key) key).name(), value);
        }
        @SuppressWarnings("unchecked")
        @Override public <T> T getProperty(IPropertyKey key, T def) { return (T) values.getOrDefault(((Key) key).name(), def); }
        @Override public String getPropertyString(IPropertyKey key, String def) {
            Object v = values.get(((Key) key).name());
            return v == null ? def : v.toString();
        }
    }
}
