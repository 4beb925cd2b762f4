/*
 * Routes the rain and thunder gradients of class_1937 through WeatherModule, but only when the
 * instance is a class_638; other worlds return the real value unchanged.
 */
package dev.rift.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.rift.client.module.impl.WeatherModule;

import net.minecraft.class_1937;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1937.class)
public abstract class WorldMixin {

    // Client-side weather override; only the client world is affected.
    @ModifyReturnValue(method = "getRainGradient", at = @At("RETURN"))
    private float rift$rain(float real) {
        // The mixin targets class_1937 itself, so without this instanceof test every world
        // subclass would get the override.
        return (Object) this instanceof class_638 ? WeatherModule.rain(real) : real;
    }

    @ModifyReturnValue(method = "getThunderGradient", at = @At("RETURN"))
    private float rift$thunder(float real) {
        return (Object) this instanceof class_638 ? WeatherModule.thunder(real) : real;
    }
}
