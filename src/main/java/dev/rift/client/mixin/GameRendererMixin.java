/*
 * Hooks class_757 rendering. Each frame is bracketed by EventDispatcher.frame at the start of
 * render and SelfTest.afterFrame at its end. The field of view, the projection aspect ratio and
 * hand drawing are routed through ZoomModule or StretchedResModule.
 */
package dev.rift.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.rift.client.EventDispatcher;
import dev.rift.client.module.impl.StretchedResModule;
import dev.rift.client.module.impl.ZoomModule;
import dev.rift.client.selftest.SelfTest;

import net.minecraft.class_4184;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public abstract class GameRendererMixin {

    @Inject(method = "render", at = @At("HEAD"))
    private void rift$frame(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        // Runs at HEAD on every render call, whatever the tick flag.
        EventDispatcher.frame();
    }

    // Lets the self-test run its checks after each rendered frame.
    @Inject(method = "render", at = @At("TAIL"))
    private void rift$frameEnd(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        SelfTest.afterFrame();
    }

    @ModifyReturnValue(method = "getFov", at = @At("RETURN"))
    private float rift$zoom(float fov) {
        // Dividing narrows the view: a divisor of 4 turns 70 into 17.5, while 1 leaves it
        // unchanged.
        return fov / ZoomModule.fovDivisor();
    }

    // Stretched resolution: replaces the aspect ratio passed to the
    // perspective projection.
    @ModifyArg(method = "getBasicProjectionMatrix",
            at = @At(value = "INVOKE", target = "Lorg/joml/Matrix4f;perspective(FFFF)Lorg/joml/Matrix4f;"),
            index = 1)
    private float rift$stretch(float aspect) {
        // Index 1 is the aspect argument of JOML's perspective(fovy, aspect, zNear, zFar). Only
        // this call's argument changes, not the window size.
        return StretchedResModule.aspect(aspect);
    }

    @Inject(method = "renderHand", at = @At("HEAD"), cancellable = true)
    private void rift$hideHand(class_4184 camera, float tickDelta, Matrix4f matrix, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole hand pass for that frame.
        if (ZoomModule.hidesHand()) ci.cancel();
    }
}
