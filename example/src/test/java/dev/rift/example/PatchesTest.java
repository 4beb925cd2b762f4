/*
 * Checks each patched game class through the behaviour it changes, with the feature off and then
 * on. Every test reruns itself in a fresh LaunchClassLoader through Games.relaunched. It then
 * starts a game in a new folder, usually enters a world, and calls frame or tick, or the patched
 * methods directly. Results are read from GL matrices, counters on the game classes, a private
 * particle list and the modules' own state.
 */
package dev.rift.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.rift.client.RiftClient;
import dev.rift.client.feature.BorderlessFullscreen;
import dev.rift.client.module.impl.ChunkFinderModule;
import dev.rift.client.module.impl.ScoreboardModule;
import dev.rift.client.perf.PerformanceManager;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.EffectRenderer;
import net.minecraft.client.particle.EntityFX;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.init.Blocks;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockPos;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/** Each RiftTransformer patch, on the stand-in's classes as the example's LaunchClassLoader loads them. */
class PatchesTest {

    @Test
    void menuFramerateCapAndF11TakenByBorderless() throws Throwable {
        if (Games.relaunched()) return;
        Minecraft mc = Games.start();
        RiftClient.performance().menuFps.set(90.0);
        // On the title screen the cap now comes from the menu setting. RiftExample.run turns 90
        // into a wait of about 11.1 ms per frame.
        assertEquals(90, mc.func_90020_K());
        RiftClient.settings().borderless.set(true);
        Keyboard.pushEvent(87, '\0', true); // F11, the fullscreen key
        // next() makes the pushed key the current event, which the game's key handling on the next
        // line reads.
        Keyboard.next();
        mc.func_152348_aa(); // the game's own keys
        assertTrue(BorderlessFullscreen.isActive());
        assertFalse(mc.func_71372_G());
    }

    @Test
    void cameraSetupWithoutHurtShakeAndWithTheStretchedAspect() throws Throwable {
        if (Games.relaunched()) return;
        Minecraft mc = Games.start();
        Games.world(mc);
        mc.field_71439_g.field_70737_aN = 5;
        // These nonzero values give the unpatched camera a roll, which shows up in element 1 of
        // the model-view matrix.
        mc.field_71439_g.field_70738_aO = 10;
        RiftExample.frame(mc, 0);
        assertNotEquals(0, matrix(GL11.GL_MODELVIEW_MATRIX)[1], 1e-4); // vanilla's roll
        // The display's 854 by 480 pixels give about 1.779, against 4/3, about 1.333, once the
        // stretched module is on.
        assertEquals(854f / 480f, aspect(), 1e-4);

        RiftClient.modules().get("hurtcam").setEnabled(true);
        RiftClient.modules().get("stretchedres").setEnabled(true);
        RiftExample.frame(mc, 0);
        assertEquals(0, matrix(GL11.GL_MODELVIEW_MATRIX)[1], 1e-4);
        assertEquals(4f / 3f, aspect(), 1e-4);
    }

    @Test
    void farEntitiesAndBlockEntitiesAreSkippedAndParticlesOverTheLimitDropped() throws Throwable {
        if (Games.relaunched()) return;
        Minecraft mc = Games.start();
        Games.world(mc);
        PerformanceManager perf = RiftClient.performance();
        perf.entityDistance.set(16.0);
        perf.tileDistance.set(16.0);
        // Entities and block entities farther than 16 blocks are skipped, and particles beyond 250
        // are dropped.
        perf.particleLimit.set(250.0);

        EntityPig far = new EntityPig(mc.field_71441_e);
        far.func_70107_b(100, 0, 0);
        RenderManager entities = mc.func_175598_ae();
        assertTrue(entities.func_147936_a(new EntityPig(mc.field_71441_e), 0, false));
        assertFalse(entities.func_147936_a(far, 0, false));
        // The pig left at its default position is drawn, and the one moved to x 100 is skipped
        // without being counted.
        assertEquals(1, entities.rendered);

        TileEntity farChest = new TileEntity();
        farChest.field_174879_c = new BlockPos(100, 0, 0);
        TileEntityRendererDispatcher blockEntities = new TileEntityRendererDispatcher();
        blockEntities.func_180546_a(new TileEntity(), 0, -1);
        blockEntities.func_180546_a(farChest, 0, -1);
        // As with the entities, only the block entity at its default position reaches the counter.
        assertEquals(1, blockEntities.rendered);

        EffectRenderer particles = new EffectRenderer();
        for (int i = 0; i < 300; i++) particles.func_78873_a(new EntityFX(mc.field_71441_e, 0, 0, 0));
        Field layers = EffectRenderer.class.getDeclaredField("field_78876_b");
        layers.setAccessible(true);
        // Of the 300 particles added, 250 remain in this layer list and 50 were dropped. The list
        // is read by reflection because it is private.
        assertEquals(250, ((List<?>[][]) layers.get(particles))[0][1].size());
    }

    @Test
    void vanillaSidebarIsSkippedWhileTheScoreboardModuleIsOn() throws Throwable {
        if (Games.relaunched()) return;
        Minecraft mc = Games.start();
        Games.world(mc);
        Scoreboard board = mc.field_71441_e.func_96441_U();
        // Slot 1 is the slot RiftExample.frame reads when it draws the sidebar.
        board.func_96530_a(1, new ScoreObjective(board, "Sidebar"));
        RiftExample.frame(mc, 0);
        assertEquals(1, mc.field_71456_v.sidebarDraws);
        RiftClient.modules().get("scoreboard").setEnabled(true);
        RiftExample.frame(mc, 0);
        // The count stays at 1, so the game's own sidebar was skipped while the module reports
        // that it draws its own.
        assertEquals(1, mc.field_71456_v.sidebarDraws);
        assertTrue(RiftClient.modules().get(ScoreboardModule.class).shouldRender());
    }

    @Test
    void chunkFillsAndBlockChangesFromTheServerReachTheModules() throws Throwable {
        if (Games.relaunched()) return;
        Minecraft mc = Games.start();
        ChunkFinderModule finder = RiftClient.modules().get(ChunkFinderModule.class);
        finder.setEnabled(true);
        Games.world(mc);
        // The tick processes the chunks sent when the world was joined.
        RiftExample.tick(mc);
        // A render distance of r gives a square of (2r + 1)² chunks, so r = 8 gives 289.
        int sent = (int) Math.pow(2 * mc.field_71474_y.field_151451_c + 1, 2);
        assertArrayEquals(new int[] {0, sent}, finder.counts());
        // Flowing water placed on the server marks its chunk as new.
        mc.func_71401_C().func_71218_a(0).func_175656_a(new BlockPos(3, 4, 3), Blocks.field_150358_i.func_176223_P());
        // The changed chunk moves from the second count to the first.
        assertArrayEquals(new int[] {1, sent - 1}, finder.counts());
    }

    private static float[] matrix(int which) {
        FloatBuffer buffer = BufferUtils.createFloatBuffer(16);
        GL11.glGetFloat(which, buffer);
        float[] m = new float[16];
        buffer.get(m);
        return m;
    }

    /** The projection's aspect ratio. */
    private static float aspect() {
        float[] p = matrix(GL11.GL_PROJECTION_MATRIX);
        // A perspective matrix has p[0] = p[5] / aspect, so this ratio is the aspect: 854 / 480
        // for the plain game.
        return p[5] / p[0];
    }
}
