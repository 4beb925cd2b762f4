/*
 * Base of every module: id, name, description, icon glyph, category, its settings and the enabled
 * flag. Settings are added from subclass field initialisers and constructors, so the list exists
 * before they run. setEnabled sets the flag before calling onEnable or onDisable, so those see the
 * new state, then marks the config dirty and rebuilds ModuleManager's enabled snapshots once the
 * manager exists. The public on* callbacks do nothing here; EventDispatcher calls them on enabled
 * modules and subclasses override the ones they need.
 */
package dev.rift.client.module;

import dev.rift.client.RiftClient;
import dev.rift.client.config.ConfigManager;
import dev.rift.client.setting.Setting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.util.BlockPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.client.event.DrawBlockHighlightEvent;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

/**
 * A feature the player can switch on and off, with its own settings.
 */
public abstract class Module {

    protected final Minecraft mc = Minecraft.func_71410_x();

    private final String id;
    private final String name;
    private final String description;
    private final String icon;
    private final Category category;
    private final List<Setting<?>> settings = new ArrayList<>();
    private boolean enabled;

    protected Module(String id, String name, String description, String icon, Category category) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.category = category;
    }

    /** Append {@code s} to this module's settings and return it. */
    protected <S extends Setting<?>> S add(S s) {
        settings.add(s);
        return s;
    }

    /** The key the module is saved and looked up under. */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** A single glyph drawn with the large icon font. */
    public String getIcon() {
        return icon;
    }

    public Category getCategory() {
        return category;
    }

    public List<Setting<?>> getSettings() {
        return settings;
    }

    public boolean hasSettings() {
        return !settings.isEmpty();
    }

    /** Reset every setting to its default. */
    public void resetSettings() {
        for (Setting<?> s : settings) s.reset();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
        ConfigManager.markDirty();
        // Null while ModuleManager is still constructing the modules.
        if (RiftClient.modules() != null) RiftClient.modules().rebuildEnabled();
    }

    public void toggle() {
        setEnabled(!enabled);
    }

    /** True for modules with an element in the HUD editor. */
    public boolean hasHudElement() {
        return false;
    }

    protected void onEnable() {}

    protected void onDisable() {}

    public void onTickStart() {}

    public void onTickEnd() {}

    public void onWorldLeave() {}

    public void onChunkLoad(Chunk chunk) {}

    public void onBlockUpdate(BlockPos pos, IBlockState newState) {}

    public void onRenderTickStart(float partialTicks) {}

    public void onRenderTickEnd(float partialTicks) {}

    public void onRenderWorld(float partialTicks) {}

    public void onOverlayPre(RenderGameOverlayEvent.Pre e) {}

    public void onBlockHighlight(DrawBlockHighlightEvent e) {}

    public void onNameTagPre(RenderLivingEvent.Specials.Pre<?> e) {}

    public void onNameTagPost(RenderLivingEvent.Specials.Post<?> e) {}

    public void onFovModifier(EntityViewRenderEvent.FOVModifier e) {}

    public void onFogColors(EntityViewRenderEvent.FogColors e) {}

    public void onAttack(AttackEntityEvent e) {}

    public void onMouse(MouseEvent e) {}

    public void onKeyInput() {}
}
