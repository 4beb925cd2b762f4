/*
 * Passes the class_8685 returned by getSkinTextures on every class_742 through RiftCape.apply,
 * together with the player itself, and returns whatever that gives back.
 */
package dev.rift.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.rift.client.feature.RiftCape;

import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_742.class)
public abstract class AbstractClientPlayerEntityMixin {

    @ModifyReturnValue(method = "getSkinTextures", at = @At("RETURN"))
    private class_8685 rift$cape(class_8685 original) {
        return RiftCape.apply((class_742) (Object) this, original);
    }
}
