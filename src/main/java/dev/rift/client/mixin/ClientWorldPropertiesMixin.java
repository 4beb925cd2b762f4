/*
 * Every time-of-day value read from class_638.class_5271 passes through
 * TimeChangerModule.timeOfDay, which receives the real value and decides what callers see.
 */
package dev.rift.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.rift.client.module.impl.TimeChangerModule;

import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_638.class_5271.class)
public abstract class ClientWorldPropertiesMixin {

    @ModifyReturnValue(method = "getTimeOfDay", at = @At("RETURN"))
    private long rift$time(long real) {
        return TimeChangerModule.timeOfDay(real);
    }
}
