/*
 * Reports every block update handled by class_638 to EventDispatcher.blockUpdate, with the
 * position and the new state.
 */
package dev.rift.client.mixin;

import dev.rift.client.EventDispatcher;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_638.class)
public abstract class ClientWorldMixin {

    @Inject(method = "handleBlockUpdate", at = @At("HEAD"))
    private void rift$blockUpdate(class_2338 pos, class_2680 newState, int flags, CallbackInfo ci) {
        // Runs at HEAD, before the method body, so the dispatcher is called before the world
        // processes the update; flags is not forwarded.
        EventDispatcher.blockUpdate(pos, newState);
    }
}
