/*
 * Shows JVM heap use in megabytes from Runtime, in one of three formats chosen by the style mode.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.TextHudModule;
import dev.rift.client.setting.ModeSetting;

/** Shows used memory. */
public class MemoryModule extends TextHudModule {

	private final ModeSetting style = add(new ModeSetting("style", "Style",
			"Percentage or megabytes.", "Percent", "Percent", "Used / Max", "Both"));

	public MemoryModule() {
		super("memory", "Memory Usage", "Shows how much of Java's memory the game is using.", "\u25a4",
				Category.HUD, 0.01, 0.59, "Mem", "Label: Value");
	}

	@Override
	protected String getValue(boolean preview) {
		Runtime rt = Runtime.getRuntime();
		// Dividing by 1048576 (1024·1024) turns bytes into whole MB; used is the total heap minus
		// the free heap.
		long max = rt.maxMemory() / 1048576L;
		long used = (rt.totalMemory() - rt.freeMemory()) / 1048576L;
		// Integer division truncates: 512 used of 2048 max gives 25. The max > 0 check avoids
		// dividing by zero.
		long pct = max > 0 ? used * 100L / max : 0;
		switch (style.get()) {
		case "Used / Max":
			return used + "/" + max + " MB";
		case "Both":
			return pct + "% (" + used + " MB)";
		// Any unrecognised mode value falls back to the percentage format.
		default:
			return pct + "%";
		}
	}
}
