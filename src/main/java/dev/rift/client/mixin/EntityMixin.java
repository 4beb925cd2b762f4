/*
 * Lets EspModule supply the colour returned by getTeamColorValue for any class_1297, falling back
 * to the entity's own team colour.
 */
package dev.rift.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.rift.client.module.impl.EspModule;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1297.class)
public abstract class EntityMixin {

    // The outline colour of a glowing entity comes from here.
    @ModifyReturnValue(method = "getTeamColorValue", at = @At("RETURN"))
    private int rift$glowColor(int team) {
        // 0 means no ESP colour; the team colour is RGB only, so the alpha
        // byte is dropped
        int glow = EspModule.glowColor((class_1297) (Object) this);
        // A glow of 0xFF00FF00 yields 0x00FF00. A value with zero RGB but a set alpha still wins
        // over the team colour, producing black.
        return glow != 0 ? glow & 0xFFFFFF : team;
    }
}
