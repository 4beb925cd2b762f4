/*
 * Keeps two caches: which shop hat each seen player wears, and the loaded hat models. hatFor is
 * the entry point from rendering. It returns whatever model is cached and queues the player's UUID
 * when the assignment is unknown or stale. tick runs on the render thread. It first deletes the
 * GPU resources of dropped models, then sends at most one batch lookup at a time on a background
 * pool, and that lookup fills players. model starts one background download and parse per model
 * key and publishes the result into a Slot. clear bumps generation, so async results started
 * before it are thrown away.
 */
package dev.rift.client.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import dev.rift.client.RiftClient;
import dev.rift.client.util.Folders;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;

/**
 * The hats other Rift users wear, fetched in batches from the shop backend, plus the models behind
 * them.
 *
 * Which hat a player wears needs a lookup, so UUIDs are queued and looked up in batches at most
 * once per interval from {@link #tick()}. Each hat has a model file and its own texture; both are
 * downloaded, cached on disk and parsed in the background before anything is uploaded to OpenGL.
 */
public final class HatManager {

    private static final long LOOKUP_INTERVAL_MS = 2_000; // at most one batch request every 2s
    private static final long TTL_MS = 5 * 60_000;        // refetch assignments after 5 minutes
    private static final long RETRY_FAILED_MS = 10 * 60_000; // don't re-download a failed model sooner

    /** A cached assignment. {@code hat} is null when the player wears nothing. */
    private static final class Entry {
        final ShopClient.Item hat;
        /**
         * Wall-clock millis when recorded; hatFor compares it with TTL_MS to decide whether to
         * queue a refresh.
         */
        final long at;
        Entry(ShopClient.Item hat, long at) { this.hat = hat; this.at = at; }
    }

    /**
     * Keyed by the dashless lowercase form made by id, and written both from the render thread and
     * from IO workers, hence the concurrent map.
     */
    private static final Map<String, Entry> players = new ConcurrentHashMap<>();
    /** UUIDs awaiting a batch lookup; a set so duplicates collapse for free. */
    private static final Set<String> pending = Collections.synchronizedSet(new LinkedHashSet<>());

    /** Client-wide cache caps, so meeting many players cannot grow these without bound; model
     * overflow evicts the least-recently-drawn model. */
    private static final int MAX_PLAYERS = 4096;
    /**
     * Counts slots, including ones still loading or failed; only slots holding a loaded model can
     * be evicted.
     */
    private static final int MAX_MODELS = 48;
    /**
     * A 2 MiB cap, used both to accept a cached file and as the limit handed to Http.download; the
     * texture cap works the same way at 4 MiB.
     */
    private static final int MAX_MODEL_BYTES = 2097152;
    private static final int MAX_TEXTURE_BYTES = 4194304;

    /**
     * Per-key load state shared by model(), the IO worker in load and evictOldest. Fields are
     * volatile because a worker writes them and the render thread reads them. failedAt starts at
     * 0, so the first request always passes the retry check.
     */
    private static final class Slot {
        volatile HatModel model;
        volatile long failedAt;
        volatile boolean loading;
    }

    /**
     * Keyed by ShopClient.Item.modelKey(), so items with the same key share one download and one
     * GPU model.
     */
    private static final Map<String, Slot> models = new ConcurrentHashMap<>();
    /** Models evicted/cleared while possibly being drawn — deleted on the render thread next tick. */
    private static final List<HatModel> toDelete = new ArrayList<>();

    /**
     * Two daemon workers run both batch lookups and model loads, so neither network nor parsing
     * work runs on the render thread and they do not keep the JVM alive at exit.
     */
    private static final ExecutorService IO = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "Rift hats");
        t.setDaemon(true);
        return t;
    });

    /**
     * Keeps at most one lookup request in flight; set in tick and cleared in the worker's finally
     * block.
     */
    private static volatile boolean lookupRunning;
    /**
     * Only touched from tick, so it needs no volatile.
     */
    private static long lastLookup;
    /** Bumped by clear(); async results started before it are discarded. */
    private static volatile int generation;

    private HatManager() {}

    /**
     * Hats show when settings are not loaded yet (null) or when showHats is on; they are hidden
     * only when settings exist and the toggle is off.
     */
    public static boolean enabled() {
        return !(RiftClient.settings() != null && !RiftClient.settings().showHats.isOn());
    }

    /**
     * Produces the lowercase 32-hex-digit form without dashes; the same string is sent in the
     * batch and used to read the matching key from the response.
     */
    private static String id(UUID uuid) {
        return uuid.toString().replace("-", "").toLowerCase(Locale.ROOT);
    }

    /**
     * The hat a player should wear right now, or null — queues a lookup when the assignment is
     * unknown or stale.
     */
    public static HatModel hatFor(UUID uuid) {
        // Returns early without queuing anything when hats are off or no shop backend is
        // configured.
        if (uuid == null || !enabled() || !ShopClient.configured()) return null;
        String id = id(uuid);
        Entry e = players.get(id);
        long now = System.currentTimeMillis();
        // A stale entry is still used below while its refresh is queued, so a worn hat stays
        // visible during the refetch.
        if (e == null || now - e.at > TTL_MS) {
            // Only version 4 UUIDs and the local player are looked up; other UUIDs are skipped.
            if (uuid.version() == 4 || isSelf(uuid)) pending.add(id); // fetched off this thread
        }
        return e != null && e.hat != null ? model(e.hat) : null;
    }

    /** Whether the UUID is the local player's own. */
    private static boolean isSelf(UUID uuid) {
        // Any null link in the chain makes this false rather than throwing.
        Minecraft mc = Minecraft.func_71410_x();
        return mc.func_110432_I() != null
                && mc.func_110432_I().func_148256_e() != null
                && uuid.equals(mc.func_110432_I().func_148256_e().getId());
    }

    /**
     * Record a known assignment, so the player does not need a separate lookup.
     */
    static void setPlayerHat(String uuid, ShopClient.Item hat) {
        if (uuid == null) return;
        // Normalized the same way as id(UUID), so dashed or uppercase input matches the keys
        // hatFor uses.
        String id = uuid.replace("-", "").toLowerCase(Locale.ROOT);
        players.put(id, new Entry(hat, System.currentTimeMillis()));
        pending.remove(id); // a known answer supersedes any queued batch request
    }

    /** Drop all cached assignments and models. Never blocks; GPU resources of the dropped models are
     * freed later on the render thread. */
    public static void clear() {
        // Bumped first, so workers finishing after this point see a changed generation and drop
        // their results.
        generation++;
        players.clear();
        pending.clear();
        // Same lock as tick, which drains this list on the render thread.
        synchronized (toDelete) {
            for (Slot s : models.values()) if (s.model != null) toDelete.add(s.model);
        }
        models.clear();
    }

    /** Free the GPU resources of evicted/cleared models on the render thread, and (at most once
     * per interval) ask the backend who is wearing what. */
    public static void tick() {
        // Runs on every tick, even when no lookup is due, so queued deletions never wait on the
        // lookup throttle.
        synchronized (toDelete) {
            for (HatModel m : toDelete) m.delete();
            toDelete.clear();
        }
        long now = System.currentTimeMillis();
        // Example: with the last lookup at 10000 ms, a call at 11500 ms returns here, and the next
        // batch can go at 12000 ms or later.
        if (lookupRunning || pending.isEmpty() || now - lastLookup < LOOKUP_INTERVAL_MS
                || !ShopClient.configured()) return;
        lastLookup = now;
        List<String> batch = new ArrayList<>();
        // Iterating a synchronized set requires holding its lock. A batch takes at most 100 UUIDs
        // in insertion order and leaves the rest for later ticks.
        synchronized (pending) {
            Iterator<String> it = pending.iterator();
            while (it.hasNext() && batch.size() < 100) {
                batch.add(it.next());
                it.remove();
            }
        }
        // Client-wide cap: a wholesale flush costs a few re-lookups, not correctness.
        if (players.size() > MAX_PLAYERS) players.clear();
        // Set before submitting, so the next tick cannot start a second request before this worker
        // even begins.
        lookupRunning = true;
        // Captured on the render thread so the worker can tell whether clear() ran during the
        // request.
        final int gen = generation;
        final String base = ShopClient.baseUrl();
        IO.execute(() -> {
            try {
                JsonObject body = new JsonObject();
                JsonArray arr = new JsonArray();
                for (String id : batch) arr.add(new JsonPrimitive(id));
                body.add("uuids", arr);
                JsonObject res = Http.json("POST", base + "/api/cosmetics/lookup", body, null);
                // A missing or non-object players field is treated as nobody in the batch wearing
                // a hat.
                JsonObject found = res.has("players") && res.get("players").isJsonObject()
                        ? res.getAsJsonObject("players") : new JsonObject();
                if (gen != generation) return;
                long at = System.currentTimeMillis();
                // Every UUID in the batch gets an entry, with a null hat when it is absent from
                // the response, so it is not queued again until TTL_MS passes.
                for (String id : batch) {
                    ShopClient.Item hat = null;
                    JsonElement p = found.get(id);
                    if (p != null && p.isJsonObject() && p.getAsJsonObject().has("hat")
                            && p.getAsJsonObject().get("hat").isJsonObject()) {
                        hat = ShopClient.parseItem(p.getAsJsonObject().getAsJsonObject("hat"));
                    }
                    players.put(id, new Entry(hat, at));
                }
            } catch (Http.ShopException | RuntimeException e) {
                // Mark the batch as looked-up so an unreachable backend cannot trigger a retry
                // storm, without overwriting assignments that arrived while the request was in
                // flight.
                long at = System.currentTimeMillis();
                for (String id : batch) players.putIfAbsent(id, new Entry(null, at));
            } finally {
                // Always reached, so a failed or discarded request never blocks future lookups.
                lookupRunning = false;
            }
        });
    }

    /**
     * The GPU model for an item, or null until it has been downloaded and parsed (in the background,
     * once).
     */
    public static HatModel model(ShopClient.Item item) {
        // Items missing an id, model URL or texture URL never get a slot or a download.
        if (item == null || item.id == null || item.model == null || item.texture == null) return null;
        String key = item.modelKey();
        Slot slot = models.get(key);
        if (slot == null) {
            // Eviction runs before inserting a new slot, to keep the map near MAX_MODELS.
            if (models.size() >= MAX_MODELS) evictOldest();
            slot = new Slot();
            Slot prev = models.putIfAbsent(key, slot);
            if (prev != null) slot = prev; // another thread created it for the same key
        }
        if (slot.model != null) return slot.model;
        // Starts a load only when none is running and the last failure is older than
        // RETRY_FAILED_MS; until a model exists, every call returns null.
        if (!slot.loading && System.currentTimeMillis() - slot.failedAt > RETRY_FAILED_MS) {
            slot.loading = true;
            final Slot s = slot;
            final int gen = generation;
            IO.execute(() -> load(item, key, s, gen));
        }
        return null;
    }

    /** True while a model is being downloaded and parsed. */
    public static boolean loading(ShopClient.Item item) {
        Slot s = item == null ? null : models.get(item.modelKey());
        return s != null && s.loading;
    }

    /** Evict the least-recently-drawn model to hold the client-wide cap. Its GPU resources are
     * queued for deletion on the render thread. */
    private static void evictOldest() {
        // Slots still loading or failed have no model and are never chosen; if no slot has a
        // model, nothing is removed.
        String oldest = null;
        long t = Long.MAX_VALUE;
        for (Map.Entry<String, Slot> e : models.entrySet()) {
            HatModel m = e.getValue().model;
            if (m != null && m.lastUsed < t) { t = m.lastUsed; oldest = e.getKey(); }
        }
        if (oldest != null) {
            // Removed from the map before its model is queued, so model() cannot return it again
            // once deletion is pending.
            Slot s = models.remove(oldest);
            if (s != null && s.model != null) synchronized (toDelete) { toDelete.add(s.model); }
        }
    }

    private static void load(ShopClient.Item item, String key, Slot slot, int gen) {
        try {
            // The cache folder is named by the hex hash of the backend URL, so files from
            // different backends stay apart.
            File dir = Folders.dir("cache/hats/" + Integer.toHexString(ShopClient.baseUrl().hashCode()));
            // Example: a key a/b:c becomes the file name a_b_c.
            String safe = key.replaceAll("[^a-zA-Z0-9@._-]", "_");
            // The model is fetched before the texture. A failure in either jumps to the catch, and
            // no model is published.
            byte[] json = cached(new File(dir, safe + ".json"), item.model, MAX_MODEL_BYTES);
            byte[] png = cached(new File(dir, safe + ".png"), item.texture, MAX_TEXTURE_BYTES);
            // ImageIO.read returns null for data it cannot decode; parse turns that null into an
            // IOException.
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
            HatModel m = HatModel.parse(key, new String(json, StandardCharsets.UTF_8), img);
            // Publish only if no clear() happened while loading.
            if (gen == generation) slot.model = m;
        } catch (IOException | RuntimeException e) {
            RiftClient.LOG.warn("Could not load hat {}: {}", key, e.toString());
            // Recorded so model() waits RETRY_FAILED_MS before trying this key again.
            slot.failedAt = System.currentTimeMillis();
        } finally {
            // Cleared on failure too, so a later model() call can retry once the wait has passed.
            slot.loading = false;
        }
    }

    /** Disk-cached fetch: a cached file within the size limit is used as is, otherwise it is
     * downloaded and written to the cache. */
    private static byte[] cached(File file, String url, int max) throws IOException {
        // Empty or oversized cache files are ignored and fetched again.
        if (file.isFile() && file.length() > 0 && file.length() <= max) {
            return Files.readAllBytes(file.toPath());
        }
        byte[] data = Http.download(url, max);
        try {
            // Writing to a temporary file and moving it means a partial write never sits under the
            // final name, where the length check above would accept it.
            File tmp = new File(file.getPath() + ".tmp");
            Files.write(tmp.toPath(), data);
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            RiftClient.LOG.debug("Could not cache {}", file, e); // performance only, the data is in hand
        }
        return data;
    }
}
