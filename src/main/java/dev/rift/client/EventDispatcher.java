/*
 * Receives Forge client events and passes each one to the modules that
 * RiftClient.modules().enabled() returns, wrapping every module call so that a throw goes through
 * fail, which logs once per module and site and turns the module off. Client ticks also drive
 * world-change detection, the queued chunk flush and a fixed run of per-tick services. Render
 * ticks advance animation, cape and sky state around the module callbacks. Chunk loads and block
 * updates arrive through the static chunkData and blockUpdate hooks, which reach the registered
 * object through the static instance field, so they do nothing until the constructor has run.
 * Input and menu handlers add CPS counting, the HUD editor key, the custom main menu and a
 * pause-menu button.
 */
package dev.rift.client;

import dev.rift.client.feature.BorderlessFullscreen;
import dev.rift.client.feature.ClientSettings;
import dev.rift.client.feature.RiftCape;
import dev.rift.client.feature.sky.SkyManager;
import dev.rift.client.feature.worldtools.WorldTools;
import dev.rift.client.module.Module;
import dev.rift.client.module.impl.ZoomModule;
import dev.rift.client.selftest.SelfTest;
import dev.rift.client.shop.HatManager;
import dev.rift.client.ui.render.Anim;
import dev.rift.client.ui.screen.ClientMenuScreen;
import dev.rift.client.ui.screen.HudEditorScreen;
import dev.rift.client.ui.screen.RiftMainMenu;
import dev.rift.client.util.CpsTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiIngameMenu;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.client.event.DrawBlockHighlightEvent;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;

/**
 * The single pipe from Forge events to {@link Module} callbacks.
 *
 * <p>Each callback is wrapped per module: a throw logs once and force-disables just that
 * module — one buggy mod cannot take the rest (or the game) with it.</p>
 */
public final class EventDispatcher {
    /**
     * Id of the Rift button added to the pause menu; clicking it opens the client menu.
     */
    private static final int PAUSE_BUTTON_ID = 0x52494654;

    private final Minecraft mc = Minecraft.func_71410_x();
    /**
     * Keys that have already been logged, built as module id plus failure site (for example the id
     * followed by "tick"), plus the "packsky-fog" key. Entries are never removed, so each pair is
     * logged at most once per session.
     */
    private final Set<String> failed = new HashSet<>();

    /**
     * World seen on the previous tick, used to detect world changes.
     */
    private World lastWorld;

    /**
     * Set by the constructor so the static hooks can reach the registered dispatcher; null until
     * then, and replaced by whichever object was constructed last.
     */
    private static EventDispatcher instance;

    /**
     * Loaded chunks waiting to be handed to modules at the next flush.
     */
    private final List<Chunk> newChunks = new ArrayList<>();

    /**
     * Package-private; RiftClient creates the instance it registers on the Forge bus.
     */
    EventDispatcher() {
        instance = this;
    }

    /**
     * Disables the module on every failure but logs only the first one for a given site, so a
     * module that is re-enabled and fails again in the same place stays silent in the log.
     */
    private void fail(Module m, String where, Throwable t) {
        if (failed.add(m.getId() + where)) {
            RiftClient.LOG.error("Rift mod '" + m.getName() + "' failed in " + where + " and was disabled", t);
        }
        m.setEnabled(false);
    }

    // ---- tick ----

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent e) {
        // Fetched once per event and reused by every loop below in the same call.
        Module[] mods = RiftClient.modules().enabled();
        if (e.phase == TickEvent.Phase.START) {
            for (Module m : mods) {
                try {
                    m.onTickStart();
                } catch (Throwable t) {
                    fail(m, "tick", t);
                }
            }
            // The START phase only runs onTickStart; everything else waits for END.
            return;
        }
        // Detect world changes in the END phase.
        if (mc.field_71441_e != lastWorld) {
            // A null previous world means there was nothing to leave, so onWorldLeave fires only
            // when a non-null world is replaced by another world or by null.
            if (lastWorld != null) {
                for (Module m : mods) {
                    try {
                        m.onWorldLeave();
                    } catch (Throwable t) {
                        fail(m, "world change", t);
                    }
                }
            }
            lastWorld = mc.field_71441_e;
        }
        // Chunks queued since the last tick are delivered before onTickEnd, so modules see them
        // within the same tick.
        flushChunks();
        for (Module m : mods) {
            try {
                m.onTickEnd();
            } catch (Throwable t) {
                fail(m, "tick", t);
            }
        }
        // Loops until func_151468_f returns false, handling each pending press of the menu key.
        while (RiftClient.keyMenu().func_151468_f()) {
            openEditorIfPossible();
        }
        // These services run after all module callbacks, in this fixed order, whether or not any
        // module is enabled.
        WorldTools.tick();
        RiftClient.performance().tick();
        SkyManager.update();
        BorderlessFullscreen.tick();
        RiftClient.tickConfig();
        HatManager.tick();
        SelfTest.tick();
    }

    /**
     * Queues a loaded chunk; enabled modules see it at the next flush.
     */
    public static void chunkData(Chunk chunk) {
        // Chunks are dropped rather than queued while no module is enabled or before the
        // dispatcher exists, so the list cannot grow when nothing will consume it.
        if (instance != null && RiftClient.modules().enabledCount() > 0) {
            instance.newChunks.add(chunk);
        }
    }

    private void flushChunks() {
        // With no world, queued chunks are discarded rather than kept for a later world.
        if (newChunks.isEmpty() || mc.field_71441_e == null) {
            newChunks.clear();
            return;
        }
        // Snapshots and clears the list before calling modules, so a callback that queues more
        // chunks adds to the list for the next flush instead of to the array being iterated.
        Chunk[] chunks = newChunks.toArray(new Chunk[0]);
        newChunks.clear();
        for (Module m : RiftClient.modules().enabled()) {
            try {
                for (Chunk c : chunks) {
                    // Only chunks whose func_177412_p() is the same object as the current world
                    // are delivered, which skips chunks queued from a world that has since
                    // changed.
                    if (c.func_177412_p() == mc.field_71441_e) m.onChunkLoad(c);
                }
            } catch (Throwable t) {
                // One try covers all chunks for a module, so that module's first throw skips its
                // remaining chunks.
                fail(m, "chunk load", t);
            }
        }
    }

    public static void blockUpdate(BlockPos pos, IBlockState newState) {
        if (instance == null) return;
        // Flushing first guarantees that onChunkLoad for a chunk reaches modules before any
        // onBlockUpdate inside it.
        instance.flushChunks(); // the block exists; its chunk must precede this
        for (Module m : RiftClient.modules().enabled()) {
            try {
                m.onBlockUpdate(pos, newState);
            } catch (Throwable t) {
                instance.fail(m, "block update", t);
            }
        }
    }

    // ---- render ----

    @SubscribeEvent
    public void onRenderTick(TickEvent.RenderTickEvent e) {
        Module[] mods = RiftClient.modules().enabled();
        if (e.phase == TickEvent.Phase.START) {
            // Frame-level state is advanced before modules render, so their callbacks see this
            // frame's values.
            Anim.frame();
            RiftCape.renderTick();
            // SkyManager.update also runs at the end of every client tick.
            SkyManager.update();
            for (Module m : mods) {
                try {
                    m.onRenderTickStart(e.renderTickTime);
                } catch (Throwable t) {
                    fail(m, "render", t);
                }
            }
            return;
        }
        for (Module m : mods) {
            try {
                m.onRenderTickEnd(e.renderTickTime);
            } catch (Throwable t) {
                fail(m, "render", t);
            }
        }
        // Runs after every module's end-of-frame callback.
        SelfTest.afterFrame();
    }

    @SubscribeEvent
    public void onRenderWorldLast(RenderWorldLastEvent e) {
        for (Module m : RiftClient.modules().enabled()) {
            try {
                m.onRenderWorld(e.partialTicks);
            } catch (Throwable t) {
                fail(m, "world render", t);
            }
        }
    }

    /**
     * HIGH priority lets modules see and change the pre-overlay event before normal-priority
     * handlers.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onOverlayPre(RenderGameOverlayEvent.Pre e) {
        for (Module m : RiftClient.modules().enabled()) {
            try {
                m.onOverlayPre(e);
            } catch (Throwable t) {
                fail(m, "overlay", t);
            }
        }
    }

    /**
     * Draws the Rift HUD after the whole vanilla overlay.
     */
    @SubscribeEvent
    public void onOverlayPost(RenderGameOverlayEvent.Post e) {
        // Post fires once per overlay element; filtering on ALL draws the HUD exactly once per
        // frame, after the other elements.
        if (e.type == RenderGameOverlayEvent.ElementType.ALL) {
            RiftClient.hud().render(e.resolution, e.partialTicks);
        }
    }

    @SubscribeEvent
    public void onBlockHighlight(DrawBlockHighlightEvent e) {
        for (Module m : RiftClient.modules().enabled()) {
            try {
                m.onBlockHighlight(e);
            } catch (Throwable t) {
                fail(m, "block outline", t);
            }
        }
    }

    @SubscribeEvent
    public void onNameTagPre(RenderLivingEvent.Specials.Pre<?> e) {
        // Double.MAX_VALUE means no limit. The comparison uses squared distance: with max 4096, an
        // entity whose func_70068_e to the view entity is 4900 has its tag cancelled, and modules
        // never see the event. mc.field_71439_g is never culled.
        double max = RiftClient.performance().nametagDistSq();
        if (max != Double.MAX_VALUE && e.entity != mc.field_71439_g) {
            Entity view = mc.func_175606_aa();
            if (view != null && e.entity.func_70068_e(view) > max) {
                e.setCanceled(true);
                return;
            }
        }
        for (Module m : RiftClient.modules().enabled()) {
            try {
                m.onNameTagPre(e);
            } catch (Throwable t) {
                fail(m, "nametag", t);
            }
        }
    }

    @SubscribeEvent
    public void onNameTagPost(RenderLivingEvent.Specials.Post<?> e) {
        for (Module m : RiftClient.modules().enabled()) {
            try {
                m.onNameTagPost(e);
            } catch (Throwable t) {
                fail(m, "nametag", t);
            }
        }
    }

    @SubscribeEvent
    public void onFov(EntityViewRenderEvent.FOVModifier e) {
        for (Module m : RiftClient.modules().enabled()) {
            try {
                m.onFovModifier(e);
            } catch (Throwable t) {
                fail(m, "fov", t);
            }
        }
    }

    @SubscribeEvent
    public void onFogColors(EntityViewRenderEvent.FogColors e) {
        for (Module m : RiftClient.modules().enabled()) {
            try {
                m.onFogColors(e);
            } catch (Throwable t) {
                fail(m, "fog colour", t);
            }
        }
        // Runs after the module hooks in its own try. A failure is logged once under "packsky-fog"
        // but nothing is disabled, so the call is retried on every event.
        try {
            SkyManager.onFogColors(e);
        } catch (Throwable t) {
            if (failed.add("packsky-fog")) RiftClient.LOG.error("Texture pack sky fog failed", t);
        }
    }

    @SubscribeEvent
    public void onRenderHand(RenderHandEvent e) {
        // INSTANCE may be null; the hand is hidden only while zoom is enabled and hidesHand()
        // returns true.
        ZoomModule zoom = ZoomModule.INSTANCE;
        if (zoom != null && zoom.isEnabled() && zoom.hidesHand()) e.setCanceled(true);
    }

    @SubscribeEvent
    public void onAttack(AttackEntityEvent e) {
        // Attacks whose entityPlayer is not mc.field_71439_g are ignored.
        if (e.entityPlayer != mc.field_71439_g) return;
        for (Module m : RiftClient.modules().enabled()) {
            try {
                m.onAttack(e);
            } catch (Throwable t) {
                fail(m, "attack", t);
            }
        }
    }

    // ---- input ----

    @SubscribeEvent
    public void onMouse(MouseEvent e) {
        // Counted only for button presses (button -1 carries wheel or movement) while
        // field_71462_r is null, and before any module can cancel the event.
        if (e.buttonstate && e.button >= 0 && mc.field_71462_r == null) {
            CpsTracker.click(e.button);
        }
        for (Module m : RiftClient.modules().enabled()) {
            try {
                m.onMouse(e);
            } catch (Throwable t) {
                fail(m, "mouse", t);
            }
            // Stops at the first cancel: later modules are skipped, and the hotbar-scroll rule
            // below does not run.
            if (e.isCanceled()) return;
        }
        // A wheel event with no button is cancelled only when disableHotbarScroll is on and
        // field_71462_r is null.
        if (e.dwheel != 0 && e.button < 0 && mc.field_71462_r == null
                && RiftClient.settings().disableHotbarScroll.isOn()) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent e) {
        // getEventKeyState is true only for the press half of a key event, so key releases never
        // reach func_151468_f here.
        if (Keyboard.getEventKeyState() && RiftClient.keyMenu().func_151468_f()) {
            openEditorIfPossible();
        }
        for (Module m : RiftClient.modules().enabled()) {
            try {
                m.onKeyInput();
            } catch (Throwable t) {
                fail(m, "key input", t);
            }
        }
    }

    private void openEditorIfPossible() {
        // Requires field_71462_r to be null and both the world and player fields to be set;
        // otherwise the press is dropped.
        if (mc.field_71462_r == null && mc.field_71441_e != null && mc.field_71439_g != null) {
            mc.func_147108_a(new HudEditorScreen());
        }
    }

    // ---- menu ----

    @SubscribeEvent(priority = EventPriority.LOW)
    public void onGuiOpen(GuiOpenEvent e) {
        // LOW priority runs after normal-priority handlers, so this checks whatever screen they
        // left in e.gui. The swap happens only when customMainMenu is on.
        ClientSettings s = RiftClient.settings();
        if (e.gui instanceof GuiMainMenu && s.customMainMenu.isOn()) {
            e.gui = new RiftMainMenu();
        }
    }

    @SubscribeEvent
    public void onInitGui(GuiScreenEvent.InitGuiEvent.Post e) {
        if (e.gui instanceof GuiIngameMenu && RiftClient.settings().pauseMenuButton.isOn()) {
            // For example, with field_146295_m at 240, y = 60 + 144 - 16 = 188. x is
            // field_146294_l / 2 - 100, which centres the 200-wide button.
            int y = e.gui.field_146295_m / 4 + 144 - 16;
            e.buttonList.add(new GuiButton(PAUSE_BUTTON_ID,
                    e.gui.field_146294_l / 2 - 100, y, 200, 20, "§dRift Client"));
        }
    }

    @SubscribeEvent
    public void onAction(GuiScreenEvent.ActionPerformedEvent.Pre e) {
        // Cancelling keeps the pause menu from handling this click itself; the pause screen is
        // handed to ClientMenuScreen.
        if (e.gui instanceof GuiIngameMenu
                && e.button != null && e.button.field_146127_k == PAUSE_BUTTON_ID) {
            mc.func_147108_a(new ClientMenuScreen(e.gui));
            e.setCanceled(true);
        }
    }
}
