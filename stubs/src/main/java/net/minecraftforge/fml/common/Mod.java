/* Stand-in for net.minecraftforge.fml.common.Mod of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Mod {
    String acceptableRemoteVersions() default "";
    String acceptedMinecraftVersions() default "";
    boolean clientSideOnly() default false;
    String modid();
    String name() default "";
    String version() default "";
    @Retention(RetentionPolicy.RUNTIME)
    public static @interface EventHandler {
    }
}
