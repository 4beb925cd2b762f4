/* Stand-in for net.java.games.input.Controller of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.java.games.input;

public interface Controller {
    Component getComponent(Component.Identifier p0);
    Controller.Type getType();
    boolean poll();
    public static class Type {
        public static Controller.Type MOUSE;
    }
}
