/*
 * Builds a throwaway game folder under a JUnit temporary directory and checks two pack flows. The
 * first is PackManager listing a folder pack and a zip pack, reordering them and writing the
 * result to the game and options.txt. The second is RiftPack.install building its own pack once
 * and selecting it only on that first run. Each test constructs a Minecraft over the temporary
 * folder before anything else, because the pack folder is read from that instance. The static
 * helpers turn repository entries into names through PackManager.name, so lists can be compared as
 * plain strings.
 */
package dev.rift.client.feature.packs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.ResourcePackRepository;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Packs tab's pack manager and the Rift Pack. */
class PacksTest {

    /**
     * Minimal pack metadata written into both test packs, so the folder pack and the zip pack
     * carry identical pack.mcmeta bytes.
     */
    private static final String MCMETA = "{\"pack\":{\"pack_format\":1,\"description\":\"A test pack\"}}";

    /**
     * A fresh directory for each test method, so packs and options.txt written by one test never
     * reach the next.
     */
    @TempDir
    File game;

    @Test
    void packManagerTogglesMovesAndAppliesPackOrderToGameAndOptions() throws Exception {
        Minecraft mc = new Minecraft(game, 854, 480);
        File dir = mc.func_110438_M().func_110612_e();
        // The folder is created first because Files.write does not create missing parent
        // directories.
        new File(dir, "Folder Pack").mkdirs();
        Files.write(new File(dir, "Folder Pack/pack.mcmeta").toPath(), MCMETA.getBytes(StandardCharsets.UTF_8));
        // try-with-resources closes the stream and so finishes the zip before the manager scans
        // the folder.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "Zip Pack.zip")))) {
            zip.putNextEntry(new ZipEntry("pack.mcmeta"));
            zip.write(MCMETA.getBytes(StandardCharsets.UTF_8));
        }
        PackManager packs = new PackManager();
        packs.reload();
        packs.rescan();
        // available() order is not asserted, so the names are sorted before comparing; "Folder
        // Pack" sorts before "Zip Pack.zip".
        assertEquals(Arrays.asList("Folder Pack", "Zip Pack.zip"), sorted(names(packs.available())));
        ResourcePackRepository.Entry folder = find(packs.available(), "Folder Pack");
        ResourcePackRepository.Entry zip = find(packs.available(), "Zip Pack.zip");

        packs.toggle(folder);
        packs.toggle(zip); // on top of Folder Pack
        // After the two toggles and this move, active() lists Folder Pack then Zip Pack.zip, and
        // canMove(zip, 1) is false, so the zip already sits at the end that +1 moves toward.
        packs.move(zip, 1);
        assertFalse(packs.canMove(zip, 1));
        assertEquals(Arrays.asList("Folder Pack", "Zip Pack.zip"), names(packs.active()));
        // Edits set isDirty, and apply clears it; the game's lists are checked only after apply.
        assertTrue(packs.isDirty());
        packs.apply();

        assertFalse(packs.isDirty());
        // The game's selected list and the options list come out in the reverse of active():
        // active() gives Folder Pack first, while the game and options.txt give Zip Pack.zip
        // first.
        assertEquals(Arrays.asList("Zip Pack.zip", "Folder Pack"), names(mc.func_110438_M().func_110613_c()));
        assertEquals(Arrays.asList("Zip Pack.zip", "Folder Pack"), mc.field_71474_y.field_151453_l);
        // apply also saves options.txt in the game folder, where the names appear as a quoted
        // array in that same reversed order.
        assertTrue(new String(Files.readAllBytes(new File(game, "options.txt").toPath()), StandardCharsets.UTF_8)
                .contains("resourcePacks:[\"Zip Pack.zip\",\"Folder Pack\"]"));
    }

    /**
     * install runs twice. The first run must build the pack files and select the pack. The second,
     * after the player has deselected it, must neither rewrite files nor select it again.
     */
    @Test
    void riftPackIsBuiltAndSelectedOnceThenLeftAlone() throws Exception {
        Minecraft mc = new Minecraft(game, 854, 480);
        // install is given the client's config folder, while the pack itself is looked for in the
        // repository's pack folder under RiftPack.FOLDER.
        File config = new File(game, "config/riftclient");
        config.mkdirs();
        RiftPack.install(config);

        File pack = new File(mc.func_110438_M().func_110612_e(), RiftPack.FOLDER);
        // The built pack holds one sky layer under mcpatcher/sky/world0 plus metadata, icon and
        // readme; each path doubles as the assertion message.
        for (String f : new String[] {"assets/minecraft/mcpatcher/sky/world0/sky1.png",
                "assets/minecraft/mcpatcher/sky/world0/sky1.properties", "pack.mcmeta", "pack.png", "README.txt"}) {
            assertTrue(new File(pack, f).isFile(), f);
        }
        // The version marker holds exactly "1" with nothing after it.
        assertEquals("1", new String(Files.readAllBytes(new File(pack, ".rift-pack-version").toPath()), StandardCharsets.UTF_8));
        // On first install the pack becomes the only entry both in the options list and in the
        // repository's selected entries.
        assertEquals(Collections.singletonList(RiftPack.FOLDER), mc.field_71474_y.field_151453_l);
        assertEquals(Collections.singletonList(RiftPack.FOLDER), names(mc.func_110438_M().func_110613_c()));

        // The player turns it off; a later start neither rebuilds nor turns it on again.
        mc.func_110438_M().func_148527_a(new ArrayList<ResourcePackRepository.Entry>());
        // Clearing both the repository selection and the options list is how a player's switching
        // it off looks to install.
        mc.field_71474_y.field_151453_l.clear();
        // pack.png's timestamp is recorded so that a rebuild during the second install would show
        // up as a changed lastModified.
        long built = new File(pack, "pack.png").lastModified();
        RiftPack.install(config);
        assertTrue(mc.field_71474_y.field_151453_l.isEmpty());
        assertTrue(mc.func_110438_M().func_110613_c().isEmpty());
        assertEquals(built, new File(pack, "pack.png").lastModified());
    }

    /**
     * Maps entries to the names PackManager shows, keeping their order.
     */
    private static List<String> names(List<ResourcePackRepository.Entry> entries) {
        List<String> names = new ArrayList<String>();
        for (ResourcePackRepository.Entry e : entries) names.add(PackManager.name(e));
        return names;
    }

    /**
     * Sorts in place and returns the same list, for comparisons that ignore order.
     */
    private static List<String> sorted(List<String> names) {
        Collections.sort(names);
        return names;
    }

    /**
     * Returns the first entry whose name matches and otherwise fails the test with the missing
     * name as its message.
     */
    private static ResourcePackRepository.Entry find(List<ResourcePackRepository.Entry> entries, String name) {
        for (ResourcePackRepository.Entry e : entries) if (PackManager.name(e).equals(name)) return e;
        throw new AssertionError(name);
    }
}
