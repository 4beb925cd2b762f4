/*
 * Draws the sidebar scoreboard as a movable HUD element in place of the game's own. While the
 * module is enabled, RiftHooks.renderScoreboard hands the sidebar objective to capture and skips
 * the vanilla drawing. The game does that during every frame before the HUD is drawn, and
 * onRenderTickStart forgets the last objective, so the element hides once a server removes its
 * sidebar. layout() reads the rows as vanilla does: sorted by score, names starting with # left
 * out, the 15 highest kept, highest at the top. draw() paints the title and rows layout() left.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.HudModule;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.ColorSetting;
import dev.rift.client.ui.render.Render2D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.scoreboard.Score;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;

/** The server's sidebar, movable and resizable. */
public class ScoreboardModule extends HudModule {

    /** Set by the constructor; RiftHooks reads it every frame. */
    public static ScoreboardModule INSTANCE;

    /** Height of one row, the font's line height as in vanilla. */
    private static final int ROW = 9;

    private final BooleanSetting numbers = add(new BooleanSetting("numbers", "Show Numbers",
            "Show the red score at the end of each line.", true));
    private final BooleanSetting textShadow = add(new BooleanSetting("shadow", "Text Shadow",
            "Draw a drop shadow behind the text.", false));
    private final BooleanSetting background = add(new BooleanSetting("background", "Background",
            "Draw a box behind the sidebar.", true));
    private final ColorSetting backgroundColor = (ColorSetting) add(new ColorSetting("backgroundColor",
            "Background Color", "Colour and opacity of the box.", 0x50000000))
            .visibleWhen(background::isOn);

    /** The sidebar captured this frame, or null. */
    private ScoreObjective objective;

    /** Filled by layout() and read by draw(), row by row from the top. */
    private String title = "";
    private final List<String> names = new ArrayList<>();
    private final List<String> points = new ArrayList<>();

    public ScoreboardModule() {
        super("scoreboard", "Scoreboard", "Draws the server's sidebar as a HUD element you can move and resize.",
                "☰", Category.VISUAL, 0.995, 0.35);
        INSTANCE = this;
    }

    /** Takes the sidebar the game is about to draw this frame. */
    public void capture(ScoreObjective objective) {
        this.objective = objective;
    }

    @Override
    public void onRenderTickStart(float partialTicks) {
        objective = null;
    }

    @Override
    public boolean shouldRender() {
        return objective != null;
    }

    @Override
    protected void layout(boolean preview) {
        names.clear();
        points.clear();
        if (objective != null) {
            title = objective.func_96678_d();
            Scoreboard board = objective.func_96682_a();
            List<Score> scores = new ArrayList<>();
            for (Score s : board.func_96534_i(objective)) {
                if (s.func_96653_e() != null && !s.func_96653_e().startsWith("#")) scores.add(s);
            }
            // The list comes lowest first, so walking it backwards puts the highest at the top;
            // of 20 rows, the 15 from index 19 down to 5 are kept.
            for (int i = scores.size() - 1; i >= Math.max(0, scores.size() - 15); i--) {
                String name = scores.get(i).func_96653_e();
                names.add(ScorePlayerTeam.func_96667_a(board.func_96509_i(name), name));
                points.add(String.valueOf(scores.get(i).func_96652_c()));
            }
        } else if (preview) {
            title = "Scoreboard";
            names.addAll(Arrays.asList("Coins", "Kills", "Deaths"));
            points.addAll(Arrays.asList("250", "12", "3"));
        }

        FontRenderer fr = mc.field_71466_p;
        int w = fr.func_78256_a(title);
        for (int i = 0; i < names.size(); i++) {
            w = Math.max(w, fr.func_78256_a(numbers.isOn() ? names.get(i) + ": " + points.get(i) : names.get(i)));
        }
        // 2 pixels of margin on each side; the title row is one pixel taller than the others.
        width = w + 4;
        height = ROW + 1 + names.size() * ROW;
    }

    @Override
    protected void draw(boolean preview) {
        if (background.isOn()) {
            int bg = backgroundColor.getColor();
            Render2D.rect(0, 0, width, height, bg);
            // A second layer behind the title makes it a shade darker, as in vanilla.
            Render2D.rect(0, 0, width, ROW, bg);
        }
        FontRenderer fr = mc.field_71466_p;
        boolean shadow = textShadow.isOn();
        fr.func_175065_a(title, (width - fr.func_78256_a(title)) / 2f, 1, 0xFFFFFFFF, shadow);
        for (int i = 0; i < names.size(); i++) {
            float y = ROW + 1 + i * ROW;
            fr.func_175065_a(names.get(i), 2, y, 0xFFFFFFFF, shadow);
            // Scores are right-aligned in vanilla's red.
            if (numbers.isOn()) fr.func_175065_a(points.get(i), width - 2 - fr.func_78256_a(points.get(i)), y, 0xFFFF5555, shadow);
        }
    }
}
