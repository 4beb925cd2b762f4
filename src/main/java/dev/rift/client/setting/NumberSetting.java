/*
 * A number between min and max on a grid of step from min. sanitize snaps and clamps, so every
 * write lands on the grid, rounded to the step's decimals. display uses the formatter when one is
 * set, otherwise it prints as many decimals as the step has. A commit-on-release slider is set
 * only when the drag ends.
 */
package dev.rift.client.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.function.DoubleFunction;

/** A slider. */
public class NumberSetting extends Setting<Double> {

    private final double min;
    private final double max;
    private final double step;
    private DoubleFunction<String> formatter;
    private boolean commitOnRelease;

    public NumberSetting(String id, String name, String description, double defaultValue,
                         double min, double max, double step) {
        super(id, name, description, defaultValue);
        this.min = min;
        this.max = max;
        this.step = step;
    }

    /** Label the value with {@code f} instead of the plain number. */
    public NumberSetting format(DoubleFunction<String> f) {
        formatter = f;
        return this;
    }

    /** Apply the value when the slider is released, not on every drag frame. */
    public NumberSetting commitOnRelease() {
        commitOnRelease = true;
        return this;
    }

    public boolean isCommitOnRelease() {
        return commitOnRelease;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    /** The nearest step from min, clamped to min..max: step 0.5 from 0 turns 1.3 into 1.5. */
    public double snap(double v) {
        if (step > 0) {
            v = BigDecimal.valueOf(min + Math.round((v - min) / step) * step)
                    .setScale(decimals(), RoundingMode.HALF_UP).doubleValue();
        }
        return Math.max(min, Math.min(max, v));
    }

    /** The label for {@code v}: step 0.05 prints 1.25 as "1.25", step 1 prints 7.0 as "7". */
    public String display(double v) {
        return formatter != null ? formatter.apply(v) : String.format(Locale.ROOT, "%." + decimals() + "f", v);
    }

    private int decimals() {
        return step > 0 ? Math.max(0, BigDecimal.valueOf(step).stripTrailingZeros().scale()) : 2;
    }

    public float floatValue() {
        return get().floatValue();
    }

    public int intValue() {
        return (int) Math.round(get());
    }

    @Override
    protected Double sanitize(Double v) {
        return snap(v);
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(get());
    }

    @Override
    public void fromJson(JsonElement json) {
        load(json.getAsDouble());
    }
}
