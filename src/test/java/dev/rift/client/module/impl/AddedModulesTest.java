/*
 * Drives each added module through RiftClient's ModuleManager, against a game that TestGame starts
 * once for the class. A new creative world and player are installed before every test. Tests read
 * what a module shows through getValue(false), or call its tick, render and event hooks directly.
 * Modules and their settings are shared across tests, so a test that enables a module or changes a
 * setting turns it off or resets settings at the end. The helpers fetch a setting by id, feed key
 * events, land attacks and place entities.
 */
package dev.rift.client.module.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.rift.client.EventDispatcher;
import dev.rift.client.RiftClient;
import dev.rift.client.TestGame;
import dev.rift.client.hooks.RiftHooks;
import dev.rift.client.module.Module;
import dev.rift.client.module.ModuleManager;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.NumberSetting;
import dev.rift.client.setting.Setting;
import dev.rift.client.util.CpsTracker;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.init.Blocks;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.WorldType;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.input.Keyboard;

/** The thirteen modules added to the registry, each through ModuleManager's instance and the stand-in game. */
class AddedModulesTest {

    private static Minecraft mc;
    private static ModuleManager modules;
    /**
     * Replaced before every test, so entities and world time from one test never reach the next.
     */
    private WorldClient world;
    private EntityPlayerSP player;

    @BeforeAll
    static void start(@TempDir File dir) {
        TestGame.start(dir);
        mc = TestGame.mc;
        modules = RiftClient.modules();
    }

    /** A fresh singleplayer world with the player standing at 0, 64, 0. */
    @BeforeEach
    void enterWorld() {
        WorldSettings settings = new WorldSettings(0, WorldSettings.GameType.CREATIVE, false, false, WorldType.field_77138_c);
        world = new WorldClient(settings, 0);
        player = new EntityPlayerSP(world);
        // Only the height is fixed here; tests set x and z as they need.
        player.field_70163_u = 64;
        mc.field_71439_g = player;
        // An integrated server makes the session singleplayer, which the server-address test
        // relies on.
        mc.integratedServer = new IntegratedServer(settings);
        mc.func_71403_a(world);
    }

    private static Setting<?> setting(Module m, String id) {
        // Throws NoSuchElementException when no setting has the id, which fails the test at once.
        return m.getSettings().stream().filter(s -> s.getId().equals(id)).findFirst().get();
    }

    @Test
    void cpsShowsLeftAndRightClicksOfTheLastSecond() {
        // Three left clicks (button 0) and one right click (button 1) inside the last second show
        // as "left | right".
        for (int i = 0; i < 3; i++) CpsTracker.click(0);
        CpsTracker.click(1);
        assertEquals("3 | 1", modules.get(CpsModule.class).getValue(false));
    }

    @Test
    void coordinatesShowTheBlockThePlayerIsIn() {
        // Coordinates are floored to the block: -0.5 gives -1, 305.9 gives 305, and 64 stays 64.
        player.field_70165_t = -0.5;
        player.field_70161_v = 305.9;
        assertEquals("-1, 64, 305", modules.get(CoordinatesModule.class).getValue(false));
    }

    @Test
    void clockShowsTwentyFourOrTwelveHourTime() {
        ClockModule clock = modules.get(ClockModule.class);
        BooleanSetting twentyFour = (BooleanSetting) setting(clock, "twentyFour");
        twentyFour.set(true);
        // The clock reads the real time, so only the format is checked: HH:mm in 24-hour mode,
        // h:mm with AM or PM otherwise. The actual value is the failure message.
        assertTrue(clock.getValue(false).matches("[0-2]\\d:[0-5]\\d"), clock.getValue(false));
        twentyFour.set(false);
        assertTrue(clock.getValue(false).matches("(1[0-2]|[1-9]):[0-5]\\d (AM|PM)"), clock.getValue(false));
    }

    @Test
    void speedIsTheLastTicksHorizontalMoveTwentyTimesASecond() {
        SpeedModule speed = modules.get(SpeedModule.class);
        // From 10, 10 to 10.3, 10.4 the horizontal move is sqrt(0.09 + 0.16) = 0.5 blocks. Twenty
        // ticks a second gives 10.00, and the height change to 70 is ignored.
        player.field_70142_S = 10;
        player.field_70136_U = 10;
        player.field_70165_t = 10.3;
        player.field_70161_v = 10.4;
        player.field_70163_u = 70;
        // onTickEnd takes the sample; getValue only formats it with two decimals.
        speed.onTickEnd();
        assertEquals("10.00", speed.getValue(false));
    }

    @Test
    void serverAddressShowsTheServerAndHidesInSingleplayer() {
        ServerAddressModule m = modules.get(ServerAddressModule.class);
        assertEquals("Singleplayer", m.getValue(false));
        assertFalse(m.shouldRender());
        // Without an integrated server the session counts as multiplayer, and the value is the
        // address as stored, port included.
        mc.integratedServer = null;
        mc.currentServerData = new ServerData("Example", "play.example.net:25566", false);
        assertEquals("play.example.net:25566", m.getValue(false));
        assertTrue(m.shouldRender());
        // Cleared because enterWorld restores the integrated server but not this field.
        mc.currentServerData = null;
    }

    /** The game sets the key's state from the event and then fires the key-input event. */
    private static void key(ToggleSprintModule m, int code, boolean down) {
        Keyboard.pushEvent(code, '\0', down);
        Keyboard.next();
        KeyBinding.func_74510_a(code, down);
        m.onKeyInput();
    }

    @Test
    void toggleSprintKeepsTheSprintKeyDownUntilPressedAgain() {
        ToggleSprintModule m = modules.get(ToggleSprintModule.class);
        KeyBinding sprint = mc.field_71474_y.field_151444_V;
        int code = sprint.func_151463_i();
        // The key code comes from the game's sprint binding, so the test follows whatever key that
        // is bound to.
        m.setEnabled(true);
        key(m, code, true);
        key(m, code, false);
        // Right after the release the key is up; it is forced down only at the next tick start.
        assertFalse(sprint.func_151470_d());
        m.onTickStart();
        assertTrue(sprint.func_151470_d());
        assertEquals("Toggled", m.getValue(false));
        key(m, code, true);
        key(m, code, false);
        // A second press and release switches the toggle off, so the next tick leaves the key up
        // and the element hides.
        m.onTickStart();
        assertFalse(sprint.func_151470_d());
        assertFalse(m.shouldRender());
        // Switched off so the forced sprint does not carry into other tests.
        m.setEnabled(false);
    }

    private void hit(ComboCounterModule m, Entity target) {
        m.onAttack(new AttackEntityEvent(player, target));
    }

    @Test
    void comboCountsLandedHitsUntilThePlayerIsHit() {
        ComboCounterModule m = modules.get(ComboCounterModule.class);
        EntityPig pig = new EntityPig(world);
        hit(m, pig);
        pig.field_70737_aN = 10; // still red from that hit, so the server ignores the next one
        hit(m, pig);
        pig.field_70737_aN = 0;
        hit(m, pig);
        // Three swings, but the middle one struck a pig still in its hurt time, so two count.
        assertEquals("2", m.getValue(false));
        // The player's own hurt time above zero at tick end counts as being hit, which resets the
        // combo to 0.
        player.field_70737_aN = 10;
        m.onTickEnd();
        assertEquals("0", m.getValue(false));
    }

    @Test
    void comboClearsAfterItsTimeoutWithoutAHit() {
        ComboCounterModule m = modules.get(ComboCounterModule.class);
        // Clears any combo left by an earlier test.
        m.onWorldLeave();
        ((NumberSetting) setting(m, "resetAfter")).set(1.0);
        hit(m, new EntityPig(world));
        // With resetAfter at 1.0 the combo still shows 1 after 20 ticks, and the 21st clears it.
        for (int i = 0; i < 20; i++) m.onTickEnd();
        assertEquals("1", m.getValue(false));
        m.onTickEnd();
        assertEquals("0", m.getValue(false));
        // Restores resetAfter's default for the other tests.
        m.resetSettings();
    }

    @Test
    void scoreboardDrawsTheCapturedSidebarHighestFirstInsteadOfVanilla() {
        // Reached through INSTANCE rather than through the manager.
        ScoreboardModule m = ScoreboardModule.INSTANCE;
        Scoreboard board = new Scoreboard();
        ScoreObjective kills = new ScoreObjective(board, "Kills");
        board.func_96529_a("Amy", kills).func_96647_c(3);
        board.func_96529_a("Bob", kills).func_96647_c(12);
        // A name starting with '#' is left out of the drawn sidebar despite having the highest
        // score.
        board.func_96529_a("#hidden", kills).func_96647_c(50);
        board.func_96529_a("Cid", kills).func_96647_c(7);
        // While the module is off the hook returns false and the normal sidebar draws; once it is
        // enabled and a render tick has started, the hook returns true.
        assertFalse(RiftHooks.renderScoreboard(kills, null));
        m.setEnabled(true);
        m.onRenderTickStart(0);
        assertTrue(RiftHooks.renderScoreboard(kills, null));

        FontRenderer font = mc.field_71466_p;
        List<String> drawn = new ArrayList<>();
        // The font is swapped for one that records each drawn string, then restored right after
        // render so later tests keep the original.
        mc.field_71466_p = new FontRenderer() {
            @Override
            public int func_175065_a(String text, float x, float y, int color, boolean shadow) {
                drawn.add(text);
                return super.func_175065_a(text, x, y, color, shadow);
            }
        };
        m.render(480, 270, false);
        mc.field_71466_p = font;
        // The title comes first, then name and score for each line from highest to lowest: Bob 12,
        // Cid 7, Amy 3.
        assertEquals(List.of("Kills", "Bob", "12", "Cid", "7", "Amy", "3"), drawn);

        // A second render tick with no renderScoreboard call in between leaves nothing to show.
        m.onRenderTickStart(0);
        assertFalse(m.shouldRender());
        m.setEnabled(false);
    }

    @Test
    void timeChangerSetsTheTimeOnlyForTheFrame() {
        TimeChangerModule m = modules.get(TimeChangerModule.class);
        // 30000 is one day plus 6000. With the setting at 18000 the frame sees 42000, the same day
        // with its time of day replaced.
        world.worldTime = 30000;
        ((NumberSetting) setting(m, "time")).set(18000.0);
        m.setEnabled(true);
        m.onRenderTickStart(0);
        assertEquals(42000, world.func_72820_D());
        // After the frame the stored 30000 is back, so nothing outside rendering sees the change.
        m.onRenderTickEnd(0);
        assertEquals(30000, world.func_72820_D());
        m.setEnabled(false);
        m.resetSettings();
    }

    @Test
    void weatherClearsTheSkyOnlyForTheFrame() {
        WeatherModule m = modules.get(WeatherModule.class);
        // func_72867_j(0.5) blends these two fields halfway, 0.2 + (0.4 − 0.2) × 0.5 = 0.3, which
        // is the value that returns after the frame.
        world.field_73003_n = 0.2f;
        world.field_73004_o = 0.4f;
        m.setEnabled(true);
        m.onRenderTickStart(0.5f);
        // Inside the frame the same call gives 0.
        assertEquals(0f, world.func_72867_j(0.5f));
        m.onRenderTickEnd(0.5f);
        assertEquals(0.3f, world.func_72867_j(0.5f), 1e-6);
        m.setEnabled(false);
    }

    /** Puts the entity into the world at x, 64, 0. */
    private Entity spawn(Entity e, double x) {
        // Setting the current and the earlier position together keeps the entity from appearing to
        // move from elsewhere.
        e.field_70165_t = e.field_70142_S = x;
        e.field_70163_u = e.field_70137_T = 64;
        world.func_72838_d(e);
        return e;
    }

    @Test
    void tracersLineUpTheChosenKindsVisibleAndInRange() {
        TracersModule m = modules.get(TracersModule.class);
        ((BooleanSetting) setting(m, "animals")).set(true);
        // Animals are switched on so pigs qualify; the item's box is never read, so items get no
        // line here.
        m.setEnabled(true);
        // Only a line's end point asks for the entity's box.
        List<Entity> lined = new ArrayList<>();
        // A local class so each pig can add itself to this test's lined list when its box is read.
        class Pig extends EntityPig {
            Pig() { super(world); }

            @Override
            public AxisAlignedBB func_174813_aQ() {
                lined.add(this);
                return super.func_174813_aQ();
            }
        }
        // Only the pig at x=5 is lined: the one at x=300 is out of range, and the one at x=6 is
        // excluded after func_82142_c(true).
        Entity near = spawn(new Pig(), 5);
        spawn(new Pig(), 300);
        spawn(new Pig(), 6).func_82142_c(true);
        spawn(new EntityItem(world, 0, 0, 0, null) {
            @Override
            public AxisAlignedBB func_174813_aQ() {
                lined.add(this);
                return super.func_174813_aQ();
            }
        }, 3);
        m.onRenderWorld(0);
        assertEquals(List.of(near), lined);
        m.setEnabled(false);
        m.resetSettings();
    }

    @Test
    void chunkFinderTellsChunksWithFlowingLiquidFromOldOnes() {
        ChunkFinderModule m = modules.get(ChunkFinderModule.class);
        m.setEnabled(true);
        // With 16 blocks per chunk, x=20 falls in chunk 1 and x=2 in chunk 0, so each announced
        // chunk gets one of the two liquid states; counts then reports one chunk of each kind.
        EventDispatcher.chunkData(world.func_72964_e(0, 0));
        EventDispatcher.chunkData(world.func_72964_e(1, 0));
        EventDispatcher.blockUpdate(new BlockPos(20, 60, 3), Blocks.field_150358_i.func_176223_P());
        EventDispatcher.blockUpdate(new BlockPos(2, 60, 3), Blocks.field_150355_j.func_176223_P());
        assertArrayEquals(new int[] {1, 1}, m.counts());
        // Disabling the module clears both counts.
        m.setEnabled(false);
        assertArrayEquals(new int[] {0, 0}, m.counts());
    }
}
