/* Stand-in for net.java.games.input.ControllerEnvironment of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.java.games.input;

public abstract class ControllerEnvironment {
    public Controller[] getControllers() { return null; }
    public boolean isSupported() { return false; }
}
