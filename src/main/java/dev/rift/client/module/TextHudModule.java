/*
 * Builds one line of HUD text from a value supplied by the subclass, plus shared label, bracket,
 * colour, shadow and background settings. layout() gets the value from getValue, picks the bracket
 * characters and splits the line into a label part and a value part. It then sizes the module from
 * the font width of the whole string. The pieces are kept in private fields that draw() reads, so
 * draw always paints the text the last layout measured. draw() centres the whole string in the box
 * but paints it piece by piece, so brackets and label use the label colour and the value uses
 * getValueColor.
 */
package dev.rift.client.module;

import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.ColorSetting;
import dev.rift.client.setting.ModeSetting;
import dev.rift.client.setting.NumberSetting;
import dev.rift.client.setting.TextSetting;
import dev.rift.client.ui.render.Render2D;

import net.minecraft.client.gui.FontRenderer;

/**
 * Template for HUD modules that show a piece of text.
 *
 * Subclasses only provide the value string - this class handles the layout, label formatting,
 * colours, optional brackets and background, so every text HUD has the same set of styling options.
 */
public abstract class TextHudModule extends HudModule {

    protected final ModeSetting format;
    protected final TextSetting label;
    protected final ModeSetting brackets;

    protected final ColorSetting labelColor;
    protected final ColorSetting valueColor;
    protected final BooleanSetting textShadow;

    protected final BooleanSetting background;
    protected final ColorSetting backgroundColor;
    protected final BooleanSetting rounded;
    protected final NumberSetting minWidth;

    protected TextHudModule(String id, String name, String description, String icon, Category category,
            double defX, double defY, String defaultLabel, String defaultFormat) {
        // Passes through to the full constructor with the background turned on by default.
        this(id, name, description, icon, category, defX, defY, defaultLabel, defaultFormat, true);
    }

    protected TextHudModule(String id, String name, String description, String icon, Category category,
            double defX, double defY, String defaultLabel, String defaultFormat, boolean defaultBackground) {
        super(id, name, description, icon, category, defX, defY);

        format = add(new ModeSetting("format", "Format", "How the label and value are arranged.",
                defaultFormat, "Label: Value", "Value Label", "Value Only"));
        // Hidden in the settings when the format shows only the value, because layout never uses
        // the label then.
        label = (TextSetting) add(new TextSetting("label", "Label Text", "Text shown next to the value.",
                defaultLabel, 24)).visibleWhen(() -> !format.is("Value Only"));
        brackets = add(new ModeSetting("brackets", "Brackets", "Wrap the text in brackets.",
                "None", "None", "[ ]", "( )", "< >"));

        labelColor = (ColorSetting) add(new ColorSetting("labelColor", "Label Color", "Colour of the label text.", 0xFFC9A7FF))
                .visibleWhen(() -> !format.is("Value Only"));
        valueColor = add(new ColorSetting("valueColor", "Value Color", "Colour of the value text.", 0xFFFFFFFF));
        textShadow = add(new BooleanSetting("shadow", "Text Shadow", "Draw a drop shadow behind the text.", true));

        background = add(new BooleanSetting("background", "Background", "Draw a box behind the text.", defaultBackground));
        // The box colour, corner and width settings appear only while Background is on, since
        // layout and draw ignore them otherwise.
        backgroundColor = (ColorSetting) add(new ColorSetting("backgroundColor", "Background Color",
                "Colour and opacity of the box.", 0x8C0E0820)).visibleWhen(background::isOn);
        rounded = (BooleanSetting) add(new BooleanSetting("rounded", "Rounded Corners", "Round the corners of the box.", true))
                .visibleWhen(background::isOn);
        minWidth = add((NumberSetting) new NumberSetting("minWidth", "Box Width",
                "Minimum box width - keeps the box from jumping as values change.", 56, 0, 160, 2)
                .visibleWhen(background::isOn));
    }

    /** The current value to display. */
    protected abstract String getValue(boolean preview);

    /** Colour for the value, if it needs to change with state. */
    protected int getValueColor(boolean preview) {
        // Returns the fixed colour the user picked; subclasses override this to colour by state,
        // as ArrowCounterModule does.
        return valueColor.getColor();
    }

    /**
     * Set by layout and read by draw, so draw paints whatever layout last built until layout runs
     * again.
     */
    private String labelPart = "", valuePart = "", open = "", close = "";

    @Override
    protected void layout(boolean preview) {
        FontRenderer fr = mc.field_71466_p;

        String value = getValue(preview);
        // A null value is treated as empty, so the string built below never contains the word
        // "null".
        if (value == null) value = "";

        switch (brackets.get()) {
            case "[ ]": open = "["; close = "]"; break;
            case "( )": open = "("; close = ")"; break;
            case "< >": open = "<"; close = ">"; break;
            // Any other mode, including "None", draws no brackets.
            default:    open = ""; close = "";
        }

        // An empty label falls back to value-only in every format, so no lone ": " or trailing
        // space is drawn.
        if (format.is("Value Only") || label.get().isEmpty()) {
            labelPart = "";
            valuePart = value;
        } else if (format.is("Value Label")) {
            labelPart = "";
            // "Value Label" keeps the label inside valuePart, so it is drawn in the value colour
            // rather than the label colour.
            valuePart = value + " " + label.get();
        } else {
            // Any other format, including the default "Label: Value", puts the label and a colon
            // first.
            labelPart = label.get() + ": ";
            valuePart = value;
        }

        // Measures the same concatenation that draw rebuilds, so the centring in draw matches this
        // size.
        int textW = fr.func_78256_a(open + labelPart + valuePart + close);

        if (background.isOn()) {
            // With a box, 5 pixels of padding go on each side and the minimum width is a floor:
            // text 40 wide gives max(50, 56) = 56, and text 60 wide gives 70. The box is a fixed
            // 16 tall, and draw starts the text 4 down.
            width = Math.max(textW + 10, minWidth.floatValue());
            height = 16;
        } else {
            width = textW;
            // Without a box, the module is exactly the text's width and the font's line height.
            height = fr.field_78288_b;
        }
    }

    @Override
    protected void draw(boolean preview) {
        FontRenderer fr = mc.field_71466_p;

        if (background.isOn()) {
            int bg = backgroundColor.getColor();
            if (rounded.isOn()) Render2D.roundedRect(0, 0, width, height, 3, bg);
            else Render2D.rect(0, 0, width, height, bg);
        }

        String full = open + labelPart + valuePart + close;
        // Centres the text only when there is a box: width 56 and text 40 give x = 8. Without a
        // box, width equals the text width, so the text starts at 0.
        float x = background.isOn() ? (width - fr.func_78256_a(full)) / 2F : 0;
        float y = background.isOn() ? 4 : 0;

        boolean shadow = textShadow.isOn();
        int lc = labelColor.getColor();
        int vc = getValueColor(preview);

        // Draw in segments so label and value can have different colours, while centring as a whole.
        if (!open.isEmpty()) x = fr.func_175065_a(open, x, y, lc, shadow) - (shadow ? 1 : 0);
        // Each segment starts at the position returned by the previous draw call; 1 is taken off
        // when the shadow is on so the segments join as they would without a shadow.
        if (!labelPart.isEmpty()) x = fr.func_175065_a(labelPart, x, y, lc, shadow) - (shadow ? 1 : 0);
        x = fr.func_175065_a(valuePart, x, y, vc, shadow) - (shadow ? 1 : 0);
        // The closing bracket is the last segment, so its returned position is not kept.
        if (!close.isEmpty()) fr.func_175065_a(close, x, y, lc, shadow);
    }
}
