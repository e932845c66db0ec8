package net.minecraft.util;

/** Stand-in for Minecraft's resource name: a domain and a path under assets/. */
public class ResourceLocation {
    private final String domain;
    private final String path;

    /**
     * Kept as given; Minecraft lowercases both parts and turns an empty domain into minecraft.
     */
    public ResourceLocation(String domain, String path) {
        this.domain = domain;
        this.path = path;
    }

    public String getResourceDomain() {
        return domain;
    }

    public String getResourcePath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return domain + ":" + path;
    }
}
