/*
 * Hooks the return of getFogColor so PackSkies.blendFog gets the camera, tick delta, world and the
 * Vector4f about to be returned.
 */
package dev.rift.client.mixin;

import dev.rift.client.feature.sky.PackSkies;

import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_758.class)
public abstract class BackgroundRendererMixin {

    // Lets the pack sky blend into the computed fog colour.
    @Inject(method = "getFogColor", at = @At("RETURN"))
    private static void rift$packSkyFog(class_4184 camera, float tickDelta, class_638 world,
                                        int viewDistance, float skyDarkness,
                                        CallbackInfoReturnable<Vector4f> cir) {
        // The handler cannot replace the result, so any effect on the fog colour can only come
        // through changes to the returned vector object.
        PackSkies.blendFog(camera, tickDelta, world, cir.getReturnValue());
    }
}
