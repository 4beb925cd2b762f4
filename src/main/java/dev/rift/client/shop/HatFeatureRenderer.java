/*
 * Draws the hat of each rendered player whose UUID HatManager maps to a HatGeometry, attached to
 * the head part of the parent model.
 */
package dev.rift.client.shop;

import net.minecraft.class_10055;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_7833;

/**
 * Draws a player's {@link HatGeometry} on their head, following the head
 * part's transform.
 */
public class HatFeatureRenderer extends class_3887<class_10055, class_591> {

    public HatFeatureRenderer(class_3883<class_10055, class_591> context) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 consumers, int light,
                            class_10055 state, float limbAngle, float limbDistance) {
        // Draws nothing when the state's field_53333 flag is set or HatManager reports hats
        // disabled.
        if (state.field_53333 || !HatManager.enabled()) {
            return;
        }
        // The render state only carries the entity id; look the entity up for its UUID.
        var mc = class_310.method_1551();
        // A null field_1687, or an id with no entity, leaves entity null, and nothing is drawn.
        class_1297 entity = mc.field_1687 != null
                ? mc.field_1687.method_8469(state.field_53528) : null;
        if (entity == null) {
            return;
        }
        HatGeometry hat = HatManager.hatFor(entity.method_5667());
        if (hat == null) {
            return;
        }
        // The push and its matching pop keep these transforms from reaching later features.
        // Transforms stack so the last one applies to vertices first: a hat point at y 24, the
        // base of the default bounds, moves to 0, is rotated, is scaled to blocks, and is then
        // placed by the head transform.
        matrices.method_22903();
        // Follow the head part's transform.
        ((class_591) method_17165()).field_3398.method_22703(matrices);
        // Model units are 1/16 block; turn the model around and move it onto the head.
        matrices.method_22905(0.0625f, 0.0625f, 0.0625f);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(180.0f));
        matrices.method_46416(0.0f, -24.0f, 0.0f);
        HatRenderer.emit(matrices, consumers, hat, light, -1, false);
        matrices.method_22909();
    }
}
