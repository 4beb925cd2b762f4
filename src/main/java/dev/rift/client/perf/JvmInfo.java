/*
 * Reports the running JVM's version, memory and garbage collectors as display lines with one
 * tuning tip, and builds a G1 argument string sized to the current heap. Both methods are static
 * and read live runtime values on each call.
 */
package dev.rift.client.perf;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

/** Current JVM details + tuning tips, shown in the performance settings. */
public final class JvmInfo {
    private JvmInfo() {}

    /**
     * G1GC arguments sized to the current heap (2-4 GB), for pasting into a launcher's
     * JVM arguments field.
     */
    public static String recommendedArguments() {
        // maxMemory is converted to whole GB, rounded down by integer division, then clamped to
        // 2..4; a 3.5 GB max gives 3, 1 GB gives 2 and 8 GB gives 4. Both -Xms and -Xmx use it.
        long maxGb = Math.max(2, Math.min(4, Runtime.getRuntime().maxMemory() / (1024L * 1024 * 1024)));
        return "-Xms" + maxGb + "G -Xmx" + maxGb + "G "
                + "-XX:+UseG1GC -XX:+ParallelRefProcEnabled -XX:MaxGCPauseMillis=50 "
                + "-XX:+UnlockExperimentalVMOptions -XX:+DisableExplicitGC -XX:+AlwaysPreTouch "
                + "-XX:G1NewSizePercent=30 -XX:G1MaxNewSizePercent=40 -XX:G1HeapRegionSize=8M "
                + "-XX:G1ReservePercent=20 -XX:G1MixedGCCountTarget=4 -XX:InitiatingHeapOccupancyPercent=15 "
                + "-XX:G1MixedGCLiveThresholdPercent=90 -XX:SurvivorRatio=32 -XX:MaxTenuringThreshold=1 "
                + "-Dfml.ignorePatchDiscrepancies=true -Dfml.ignoreInvalidMinecraftCertificates=true";
    }

    /** Snapshot of the current JVM for display. */
    public static List<String> lines() {
        List<String> out = new ArrayList<String>();
        Runtime rt = Runtime.getRuntime();
        long max = rt.maxMemory() / (1024 * 1024);
        // Used memory is total heap minus free heap, in MB; max is the ceiling the heap may grow
        // to, not what is reserved now.
        long used = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
        out.add("Java " + System.getProperty("java.version") + " ("
                + System.getProperty("java.vm.name", "?") + ")");
        out.add("Memory: " + used + " MB used of " + max + " MB max");

        StringBuilder gc = new StringBuilder();
        for (GarbageCollectorMXBean bean : ManagementFactory.getGarbageCollectorMXBeans()) {
            // The separator goes before every name except the first.
            if (gc.length() > 0) gc.append(", ");
            gc.append(bean.getName());
        }
        out.add("GC: " + gc);

        // G1 is detected by a substring match on the joined collector names.
        boolean g1 = gc.toString().contains("G1");
        // Tips are checked in order and only the first match is shown: under 1500 MB, over 6000
        // MB, then a non-G1 collector; 4096 MB with G1 reaches the final line.
        if (max < 1500) {
            out.add("Tip: allocate 2-4 GB (-Xmx). Too little memory causes GC stutter.");
        } else if (max > 6000) {
            out.add("Tip: more than 4 GB doesn't help 1.8.9 and makes GC pauses longer.");
        } else if (!g1) {
            out.add("Tip: use the G1 collector (copy the arguments below) for smoother frame times.");
        } else {
            out.add("Your Java setup looks good.");
        }
        return out;
    }
}
