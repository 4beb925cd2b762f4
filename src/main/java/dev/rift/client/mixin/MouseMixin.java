/*
 * Filters mouse input on class_312 before the game handles it. Button presses in the client's own
 * window feed CpsTracker. Wheel movement goes first to ZoomModule and may then be swallowed by the
 * disable-hotbar-scroll setting. Look deltas are scaled by the zoom's sensitivity factor. The
 * click and scroll hooks share the same guards: the window handle must match, and neither
 * field_1755 nor method_18506 may be set.
 */
package dev.rift.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.rift.client.RiftClient;
import dev.rift.client.module.impl.ZoomModule;
import dev.rift.client.util.CpsTracker;

import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public abstract class MouseMixin {

    /**
     * The shadowed class_310 field of the target, read by the click and scroll hooks for their
     * window and state checks.
     */
    @Shadow
    @Final
    private class_310 field_1779;

    // CPS is a raw input stat: count real button presses.
    @Inject(method = "onMouseButton", at = @At("HEAD"))
    private void rift$click(long window, int button, int action, int mods, CallbackInfo ci) {
        // Only presses count, so releases are ignored, as are events from any other window.
        if (action == GLFW.GLFW_PRESS && window == field_1779.method_22683().method_4490()) {
            // Not in a screen, no overlay shown.
            if (field_1779.field_1755 != null || field_1779.method_18506() != null) return;
            CpsTracker.click(button);
        }
    }

    // While zooming, the wheel is handed to the zoom module and swallowed.
    // Otherwise hotbar scrolling can be disabled, except in spectator mode.
    @Inject(method = "onMouseScroll", at = @At("HEAD"), cancellable = true)
    private void rift$scroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        // Returning without cancelling leaves vanilla handling intact in every case the guards
        // reject.
        if (window != field_1779.method_22683().method_4490()) return;
        // field_1724 must be non-null here because it is dereferenced for the spectator check
        // below.
        if (field_1779.field_1755 != null || field_1779.field_1724 == null
                || field_1779.method_18506() != null) return;

        // When onScroll returns true, zoom has taken the wheel, and the hotbar never sees it, even
        // with the setting off.
        if (ZoomModule.onScroll(vertical)) {
            ci.cancel();
            return;
        }

        if (RiftClient.settings() == null || !RiftClient.settings().disableHotbarScroll.isOn()) return;
        // When method_7325 is true, the scroll is left to vanilla, as the spectator exception
        // requires.
        if (field_1779.field_1724.method_7325()) return;
        ci.cancel();
    }

    // Scales the look delta by the zoom's sensitivity factor, leaving the
    // sensitivity setting itself untouched.
    @WrapOperation(method = "updateMouse",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/network/ClientPlayerEntity;changeLookDirection(DD)V"))
    private void rift$sensitivity(class_746 player, double dx, double dy, Operation<Void> original) {
        // k scales both axes equally: a factor of 0.25 turns a delta of 40 into 10.
        double k = ZoomModule.sensitivityFactor();
        original.call(player, dx * k, dy * k);
    }
}
