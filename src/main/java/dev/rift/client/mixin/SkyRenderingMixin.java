/*
 * Calls PackSkies.render at the start of renderCelestialBodies with the matrix stack, vertex
 * consumers, sky angle and alpha, so the pack sky is submitted before anything vanilla draws in
 * that method.
 */
package dev.rift.client.mixin;

import dev.rift.client.feature.sky.PackSkies;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_9958;
import net.minecraft.class_9975;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_9975.class)
public abstract class SkyRenderingMixin {

    // Draws the pack's own sky before the vanilla celestial bodies.
    @Inject(method = "renderCelestialBodies", at = @At("HEAD"))
    private void rift$packSky(class_4587 matrices, class_4597.class_4598 vertexConsumers,
                              float skyAngle, int moonPhase, float alpha,
                              float starBrightness, class_9958 fog,
                              CallbackInfo ci) {
        // This never cancels, so the vanilla celestial bodies still render afterwards. Moon phase,
        // star brightness and fog are not passed on.
        PackSkies.render(matrices, vertexConsumers, skyAngle, alpha);
    }
}
