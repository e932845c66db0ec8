/*
 * Values live in this instance's map rather than on the launcher-wide static blackboard, so no
 * other service instance sees them.
 */
package standin.agent;

import java.util.HashMap;
import java.util.Map;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

/** Stand-in for the launcher's blackboard that Mixin keeps its global properties on: a plain map. */
public class StandInGlobalProperties implements IGlobalPropertyService {

    private static final class Key implements IPropertyKey {
        final String name;

        Key(final String name) {
            this.name = name;
        }
    }

    private final Map<String, Object> properties = new HashMap<>();

    @Override
    public IPropertyKey resolveKey(final String name) {
        return new Key(name);
    }

    @Override
    public <T> T getProperty(final IPropertyKey key) {
        return getProperty(key, null);
    }

    @Override
    public synchronized void setProperty(final IPropertyKey key, final Object value) {
        properties.put(((Key) key).name, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T getProperty(final IPropertyKey key, final T defaultValue) {
        final Object value = properties.get(((Key) key).name);
        return value != null ? (T) value : defaultValue;
    }

    @Override
    public String getPropertyString(final IPropertyKey key, final String defaultValue) {
        final Object value = getProperty(key, null);
        return value != null ? value.toString() : defaultValue;
    }
}
