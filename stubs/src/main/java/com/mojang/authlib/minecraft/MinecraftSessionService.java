// Stand-in for authlib's MinecraftSessionService: joining a server's session for authentication.
package com.mojang.authlib.minecraft;

import java.util.UUID;

public interface MinecraftSessionService {
    void joinServer(UUID profileId, String authenticationToken, String serverId) throws Exception;
}
