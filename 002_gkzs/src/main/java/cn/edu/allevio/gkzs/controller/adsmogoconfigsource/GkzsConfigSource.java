package cn.edu.allevio.gkzs.controller.adsmogoconfigsource;

import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.fast.GkzsConfigRamSourceFast;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.fast.GkzsConfigRomSourceFast;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.fast.GkzsConfigServiceSourceFast;
import cn.edu.allevio.gkzs.itl.GkzsConfigInterface;

/**
 * One link of the config chain. refreshConfig() fills the config center's list, or passes the
 * request on to nextSource.
 */
public abstract class GkzsConfigSource {
	protected GkzsConfigInterface configInterface;
	public GkzsConfigSource nextSource;

	public GkzsConfigSource(GkzsConfigInterface gci) {
		configInterface = gci;
	}

	public abstract void refreshConfig();

	/** The fast chain RAM, then ROM, then service; returns its head. */
	public static GkzsConfigSource fastChain(GkzsConfigInterface gci) {
		GkzsConfigSource ram = new GkzsConfigRamSourceFast(gci);
		ram.nextSource = new GkzsConfigRomSourceFast(gci);
		ram.nextSource.nextSource = new GkzsConfigServiceSourceFast(gci);
		return ram;
	}
}
