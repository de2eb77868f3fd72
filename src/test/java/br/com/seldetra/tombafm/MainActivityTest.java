/*
 * Opens MainActivity and checks the tabs in order: tag, target activity class and indicator icon.
 * It also checks that Player is the tab selected at start.
 */
package br.com.seldetra.tombafm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void abreComAsQuatroAbasNaOrdemEOPlayerAtual() {
		TabHost tabHost = Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost();
		assertEquals("Player", tabHost.getCurrentTabTag());

		String[] abas = { "Player", "Website", "Social", "Info" };
		Class<?>[] telas = { PlayerActivity.class, SiteActivity.class, MaisSocialActivity.class, SobreActivity.class };
		int[] icones = { R.drawable.player, R.drawable.sites, R.drawable.redessociais, R.drawable.info };
		for (int i = 0; i < abas.length; i++) {
			// Each tab is selected in turn, and its spec is then read back by tag through the
			// ShadowTabHost.
			tabHost.setCurrentTab(i);
			assertEquals(abas[i], tabHost.getCurrentTabTag());
			ShadowTabHost.ShadowTabSpec aba = shadowOf(shadowOf(tabHost).getSpecByTag(abas[i]));
			assertEquals(telas[i].getName(), aba.getContentAsIntent().getComponent().getClassName());
			// The indicator icon is checked by the drawable resource it was created from, not by
			// the image it draws.
			assertEquals(icones[i], shadowOf(aba.getIndicatorIcon()).getCreatedFromResId());
		}
	}
}
