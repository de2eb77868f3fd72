/*
 * Main screen: a tab host with four icon-only tabs, in the order player, websites, social networks
 * and info, each hosting its own activity through an Intent.
 */
package br.com.seldetra.tombafm;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TabHost;

public class MainActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		TabHost tabHost = getTabHost(); // the tab host

		TabHost.TabSpec tabSpec01 = tabHost.newTabSpec("Player");
		tabSpec01.setIndicator("", getResources().getDrawable(
				R.drawable.player));
		tabSpec01.setContent(new Intent(this, PlayerActivity.class));
		tabHost.addTab(tabSpec01);

		TabHost.TabSpec tabSpec02 = tabHost.newTabSpec("Website");
		tabSpec02.setIndicator("", getResources().getDrawable(R.drawable.sites));
		tabSpec02.setContent(new Intent(this, SiteActivity.class));
		tabHost.addTab(tabSpec02);

		TabHost.TabSpec tabSpec03 = tabHost.newTabSpec("Social");
		tabSpec03.setIndicator("", getResources().getDrawable(
				R.drawable.redessociais));
		tabSpec03.setContent(new Intent(this, MaisSocialActivity.class));
		tabHost.addTab(tabSpec03);

		TabHost.TabSpec tabSpec04 = tabHost.newTabSpec("Info");
		tabSpec04.setIndicator("", getResources().getDrawable(R.drawable.info));
		tabSpec04.setContent(new Intent(this, SobreActivity.class));
		tabHost.addTab(tabSpec04);

		// Opens on the player tab, the first one added.
		tabHost.setCurrentTab(0);

		// Runs after all tabs are added so that every indicator view exists; clearing each
		// background leaves only the icons visible.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i)
					.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the whole app process when this screen is destroyed, which also drops the static
		// state held in Player and stops any playback running in the process.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
