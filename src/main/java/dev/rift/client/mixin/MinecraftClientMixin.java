/*
 * Adjusts class_310 in three places. Screens passed to setScreen may be swapped for
 * RiftTitleScreen, and hasOutline also accepts entities that EspModule colours. RiftPack.install
 * runs during construction, just before the first scanPacks call.
 */
package dev.rift.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import dev.rift.client.RiftClient;
import dev.rift.client.feature.packs.RiftPack;
import dev.rift.client.module.impl.EspModule;
import dev.rift.client.ui.screen.RiftTitleScreen;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_542;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class MinecraftClientMixin {

    // Custom main menu: the vanilla title screen is swapped out whenever it
    // is opened.
    @ModifyVariable(method = "setScreen", at = @At("HEAD"), argsOnly = true)
    private class_437 rift$titleScreen(class_437 screen) {
        // The exact-class test leaves subclasses of class_442 alone. The settings null check keeps
        // the vanilla screen when it is opened before settings exist.
        if (screen != null
                && screen.getClass() == class_442.class
                && RiftClient.settings() != null
                && RiftClient.settings().customMainMenu.isOn()) {
            // A new instance is built on every opening, so no screen state carries over.
            return new RiftTitleScreen();
        }
        return screen;
    }

    // Entities with an ESP colour get an outline as well.
    @ModifyReturnValue(method = "hasOutline", at = @At("RETURN"))
    private boolean rift$glow(boolean glowing, @Local(argsOnly = true) class_1297 entity) {
        // This only adds outlines. Short-circuiting means EspModule is not consulted when the
        // entity already has one.
        return glowing || EspModule.glowColor(entity) != 0;
    }

    // The first pack scan runs during construction, so the pack is installed
    // right before it.
    @Inject(method = "<init>", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/resource/ResourcePackManager;scanPacks()V", ordinal = 0))
    private void rift$riftPack(class_542 args, CallbackInfo ci) {
        // ordinal 0 pins the injection to the first scanPacks call in the constructor; later scans
        // are not hooked.
        RiftPack.install((class_310) (Object) this);
    }
}
