// Stand-in for Fabric Loader's ModContainer: a loaded mod's metadata.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

public record ModContainer(ModMetadata getMetadata) {
}
