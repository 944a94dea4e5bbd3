/*
 * Provides the mod's common entry point; its initializer does nothing.
 */
package sigma.xai.Vouch;

import net.fabricmc.api.ModInitializer;

public class VouchesMain implements ModInitializer {

	@Override
	public void onInitialize() {

	}
}
