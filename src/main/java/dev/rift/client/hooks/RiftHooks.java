/*
 * Static hooks that patched game code calls at fixed points to adjust the frame cap, perspective
 * aspect, hurt camera, entity, tile-entity and particle culling, scoreboard drawing and the
 * fullscreen toggle, and to pass chunk and block changes to EventDispatcher. Boolean hooks return
 * true to ask the caller to skip its own behaviour, and int hooks return -1 to leave it alone, so
 * every fallback value means "do what vanilla does". Most hooks first check RiftClient.isReady(),
 * so calls that arrive before the client has started are ignored. The static fields are shared
 * state across all hooks.
 */
package dev.rift.client.hooks;

import dev.rift.client.EventDispatcher;
import dev.rift.client.RiftClient;
import dev.rift.client.feature.BorderlessFullscreen;
import dev.rift.client.module.impl.HurtCamModule;
import dev.rift.client.module.impl.ScoreboardModule;
import dev.rift.client.module.impl.StretchedResModule;
import dev.rift.client.perf.PerformanceManager;
import dev.rift.client.util.Reflect;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.particle.EffectRenderer;
import net.minecraft.client.particle.EntityFX;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.entity.Entity;
import net.minecraft.entity.boss.IBossDisplayData;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityBeacon;
import net.minecraft.tileentity.TileEntityEndPortal;
import net.minecraft.util.BlockPos;
import net.minecraft.world.chunk.Chunk;

import org.lwjgl.opengl.Display;
import org.lwjgl.util.glu.Project;

/**
 * Entry points called from the patched vanilla code. Each one is a thin guard
 * over the real implementation elsewhere; when a hook throws, the failure is
 * logged once and the hooked method keeps its vanilla behaviour.
 */
public final class RiftHooks {

    /**
     * Captured once when the class initialises and then reused by every hook.
     */
    private static final Minecraft mc = Minecraft.func_71410_x();

    /**
     * Cached reflective handle to EffectRenderer's particle layers, resolved lazily on the first
     * particle check that actually needs to count.
     */
    private static Field fxLayersField;
    /**
     * Set when the lookup or a read of the field fails; nothing in this class clears it, so
     * shouldDropParticle stops counting for the rest of the session.
     */
    private static boolean fxLayersFailed;
    /**
     * Shared by every hook, so only the first failure from any hook is logged and later failures,
     * even from other hooks, stay silent.
     */
    private static boolean warned;

    private RiftHooks() {
    }

    private static void warn(String hook, Throwable t) {
        if (!warned) {
            warned = true;
            RiftClient.LOG.error("Rift hook " + hook + " failed; falling back to vanilla", t);
        }
    }

    // ------------------------------------------------------------ performance

    /** @return true when borderless fullscreen handled the toggle and vanilla's must be skipped. */
    public static boolean onToggleFullscreen() {
        try {
            // The short-circuit leaves BorderlessFullscreen untouched until the client is ready,
            // and returning false lets vanilla do its own toggle.
            return RiftClient.isReady() && BorderlessFullscreen.handleToggle();
        } catch (Throwable t) {
            warn("onToggleFullscreen", t);
            return false;
        }
    }

    /** @return FPS cap to apply, or -1 to leave vanilla's limit alone. */
    public static int framerateOverride() {
        try {
            if (!RiftClient.isReady()) {
                return -1;
            }
            PerformanceManager p = RiftClient.performance();
            // The unfocused cap wins over the menu cap: with unfocusedLimit on and the window
            // inactive, unfocusedFps is returned even while a menu is open. Display.isCreated() is
            // checked before Display.isActive().
            if (p.unfocusedLimit.isOn() && Display.isCreated() && !Display.isActive()) {
                return p.unfocusedFps.intValue();
            }
            // The menu cap applies only when mc.field_71441_e is null and mc.field_71462_r is set;
            // every other state returns -1 so vanilla's own limit stays in force.
            if (mc.field_71441_e == null && mc.field_71462_r != null) {
                return p.menuFps.intValue();
            }
            return -1;
        } catch (Throwable t) {
            warn("framerateOverride", t);
            return -1;
        }
    }

    /** Hook-over of {@code Project.gluPerspective}, applies {@link StretchedResModule}. */
    public static void gluPerspective(float fovy, float aspect, float zNear, float zFar) {
        // Only the aspect ratio goes through StretchedResModule; the field of view and both clip
        // planes reach Project.gluPerspective unchanged.
        Project.gluPerspective(fovy, StretchedResModule.aspect(aspect), zNear, zFar);
    }

    /**
     * @return true to cancel (skip) the vanilla hurt-camera wobble.
     */
    public static boolean onHurtCamera(float partialTicks) {
        try {
            HurtCamModule m = HurtCamModule.INSTANCE;
            // Vanilla is skipped only when the module exists, is enabled and apply returns true; a
            // null INSTANCE leaves the vanilla wobble running.
            return m != null && m.isEnabled() && m.apply(partialTicks);
        } catch (Throwable t) {
            warn("onHurtCamera", t);
            return false;
        }
    }

    /** @return true to skip rendering {@code entity} this frame (beyond the entity draw distance). */
    public static boolean shouldSkipEntity(Entity entity) {
        try {
            if (!RiftClient.isReady()) {
                return false;
            }
            // Double.MAX_VALUE is the no-limit value checked below; with it, culling is off and
            // every entity renders.
            double max = RiftClient.performance().entityDistSq();
            // Players and IBossDisplayData entities are never culled by distance, whatever the
            // limit.
            if (max == Double.MAX_VALUE || entity instanceof EntityPlayer || entity instanceof IBossDisplayData) {
                return false;
            }
            Entity view = mc.func_175606_aa();
            // The view entity, and any entity whose field_70153_n or field_70154_o is the view
            // entity, is always drawn; a null view entity turns culling off for this call.
            if (view == null || entity == view || entity.field_70153_n == view || entity.field_70154_o == view) {
                return false;
            }
            // The test is strictly greater: with max 4096, a value of 4096 still renders and 4097
            // is skipped.
            return entity.func_70068_e(view) > max;
        } catch (Throwable t) {
            warn("shouldSkipEntity", t);
            return false;
        }
    }

    /** @return true to skip rendering {@code te} this frame (beyond the tile-entity draw distance). */
    public static boolean shouldSkipTileEntity(TileEntity te) {
        try {
            if (!RiftClient.isReady()) {
                return false;
            }
            double max = RiftClient.performance().tileDistSq();
            // Beacons and end portals are exempt from the tile-entity limit as well as when it is
            // unlimited.
            if (max == Double.MAX_VALUE
                    || te instanceof TileEntityBeacon || te instanceof TileEntityEndPortal) {
                return false;
            }
            // Distance is measured from the three static TileEntityRendererDispatcher fields
            // rather than from an entity, so it follows whatever values the dispatcher last holds.
            return te.func_145835_a(TileEntityRendererDispatcher.field_147554_b,
                    TileEntityRendererDispatcher.field_147555_c,
                    TileEntityRendererDispatcher.field_147552_d) > max;
        } catch (Throwable t) {
            warn("shouldSkipTileEntity", t);
            return false;
        }
    }

    /** @return true to drop a new particle because the particle budget is exhausted. */
    @SuppressWarnings("unchecked")
    public static boolean shouldDropParticle(EffectRenderer renderer, EntityFX fx) {
        try {
            if (!RiftClient.isReady() || fx == null) {
                return false;
            }
            int limit = RiftClient.performance().particleLimit.intValue();
            // A limit of 4000 or more counts as unlimited and avoids the reflective count
            // entirely; so does an earlier reflection failure.
            if (limit >= 4000 || fxLayersFailed) {
                return false;
            }
            if (fxLayersField == null) {
                // Both field names are passed to Reflect.field; a null result disables the
                // particle check for good.
                fxLayersField = Reflect.field(EffectRenderer.class, "fxLayers", "field_78876_b");
                if (fxLayersField == null) {
                    fxLayersFailed = true;
                    return false;
                }
            }
            // Every list in the two-dimensional layer array is summed on each call; nothing is
            // cached between calls.
            List[][] layers = (List[][]) fxLayersField.get(renderer);
            int total = 0;
            for (List[] row : layers) {
                for (List<EntityFX> list : row) {
                    total += list.size();
                }
            }
            // Example: with limit 1000 and 1000 particles already live, the new one is dropped;
            // with 999 live it is kept.
            return total >= limit;
        } catch (Throwable t) {
            // Any failure while reading or counting, including a ClassCastException from an
            // unexpected field shape, also stops future counting.
            fxLayersFailed = true;
            warn("shouldDropParticle", t);
            return false;
        }
    }

    // ----------------------------------------------------------------- events

    /** @return always false, event hooks never cancel the vanilla handler. */
    public static boolean onChunkData(Chunk chunk, boolean allLoaded) {
        try {
            // The chunk is forwarded only once allLoaded is true and the client is ready;
            // otherwise this hook ignores it.
            if (allLoaded && RiftClient.isReady()) {
                EventDispatcher.chunkData(chunk);
            }
        } catch (Throwable t) {
            warn("onChunkData", t);
        }
        return false;
    }

    /** @return always false, event hooks never cancel the vanilla handler. */
    public static boolean onBlockChange(BlockPos pos, IBlockState state) {
        try {
            if (RiftClient.isReady()) {
                // Forwarded for every block change once the client is ready; the caller always
                // runs its own handling afterwards.
                EventDispatcher.blockUpdate(pos, state);
            }
        } catch (Throwable t) {
            warn("onBlockChange", t);
        }
        return false;
    }

    // --------------------------------------------------------------- features

    /** @return true to cancel the vanilla sidebar and let {@link ScoreboardModule} draw it. */
    public static boolean renderScoreboard(ScoreObjective objective, ScaledResolution res) {
        try {
            ScoreboardModule m = ScoreboardModule.INSTANCE;
            if (m == null || !m.isEnabled()) {
                return false;
            }
            // The vanilla sidebar is cancelled only after capture returns; if capture throws,
            // false is returned and vanilla draws it instead.
            m.capture(objective);
            return true;
        } catch (Throwable t) {
            warn("renderScoreboard", t);
            return false;
        }
    }
}
