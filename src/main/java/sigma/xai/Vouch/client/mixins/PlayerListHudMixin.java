/*
 * Does the same for names drawn in the player list: at the head of getPlayerName it builds a green
 * "+N | " prefix from the entry's vouch count and returns it joined to the entry's name. The
 * original method runs only when prefixes are off or the count is not positive.
 */
package sigma.xai.Vouch.client.mixins;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sigma.xai.Vouch.client.VouchesMainClient;
import sigma.xai.Vouch.client.commands.VouchesCommand;

@Environment(EnvType.CLIENT)
@Mixin(class_355.class)
public class PlayerListHudMixin {

    @Inject(method = "getPlayerName", at = @At("HEAD"), cancellable = true)
    public void getCustomPlayerListName(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
        if (!VouchesCommand.arePrefixesEnabled()) {
            return;
        }

        VouchesMainClient client = VouchesMainClient.getINSTANCE();
        int vouchCount = client.getVouchCount(entry.method_2966().getId());

        if (vouchCount > 0) {
            class_2561 originalName = entry.method_2971();
            // When the entry has no name of its own, one is rebuilt from its team and profile
            // name, so the prefix always has a name to go before.
            if (originalName == null) {
                originalName = class_268.method_1142(entry.method_2955(), class_2561.method_43470(entry.method_2966().getName()));
            }

            class_2561 prefix = class_2561.method_43470("+" + vouchCount + " | ")
                    .method_27692(class_124.field_1060);

            // An empty literal is the root, so prefix and name are siblings and the prefix's green
            // style is not inherited by the name.
            class_2561 newName = class_2561.method_43470("")
                    .method_10852(prefix)
                    .method_10852(originalName);

            cir.setReturnValue(newName);
        }
    }
}
