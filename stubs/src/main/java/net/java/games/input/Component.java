/* Stand-in for net.java.games.input.Component of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.java.games.input;

public interface Component {
    float getPollData();
    public static class Identifier {
        public static class Axis extends Component.Identifier {
            public static Component.Identifier.Axis X;
            public static Component.Identifier.Axis Y;
        }
    }
}
