/*
 * Injects at the head of the player's getDisplayName. When prefixes are switched on and the player
 * has at least one vouch, it replaces the vanilla result with a green vouch-count prefix followed
 * by the team-decorated name. When prefixes are off, or the count is zero or negative, nothing is
 * set and the original method runs unchanged.
 */
package sigma.xai.Vouch.client.mixins;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_268;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sigma.xai.Vouch.client.VouchesMainClient;
import sigma.xai.Vouch.client.commands.VouchesCommand;

@Environment(EnvType.CLIENT)
@Mixin(class_1657.class)
public class PlayerEntityMixin {

    @Inject(method = "getDisplayName", at = @At("HEAD"), cancellable = true)
    public void getCustomDisplayName(CallbackInfoReturnable<class_2561> cir) {
        // The double cast lets this mixin reach the target entity it is merged into at runtime.
        class_1657 player = (class_1657) (Object) this;

        if (!VouchesCommand.arePrefixesEnabled()) {
            return;
        }

        VouchesMainClient client = VouchesMainClient.getINSTANCE();
        int vouchCount = client.getVouchCount(player.method_7334().getId());

        if (vouchCount > 0) {
            class_2561 originalDisplayName = class_268.method_1142(player.method_5781(), player.method_5477());

            // For a count of 3, the prefix reads "+3 | ".
            class_2561 prefix = class_2561.method_43470("+" + vouchCount + " | ")
                    .method_27692(class_124.field_1060);

            // When this call on the original name with the prefix returns true, the name is
            // returned as is, without adding the prefix.
            if (originalDisplayName.method_44745(prefix)) {
                cir.setReturnValue(originalDisplayName);
            } else {
                class_2561 newDisplayName = class_2561.method_43470("")
                        .method_10852(prefix)
                        .method_10852(originalDisplayName);
                cir.setReturnValue(newDisplayName);
            }
        }
    }
}
