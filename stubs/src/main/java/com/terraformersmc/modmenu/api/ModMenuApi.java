// Stand-in for Mod Menu's ModMenuApi: the "modmenu" entrypoint a mod provides.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /**
     * Abstract here; Mod Menu's default returns a factory that gives null.
     */
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
