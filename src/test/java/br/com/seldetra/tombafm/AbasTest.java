/*
 * Opens the Website, Social and Info screens against the station server, which serves the files in
 * stubs/dados. Each test checks what the screen shows. It also checks the Intent the screen starts
 * when its controls are used.
 */
package br.com.seldetra.tombafm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import emissora.ServidorEmissora;

import java.nio.file.Paths;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Website, Social and Info tabs, each screen as the app builds it. */
@RunWith(RobolectricTestRunner.class)
public class AbasTest {
	private ServidorEmissora servidor;

	/**
	 * A fresh server is started before each test, because the activities read the station's data
	 * while they are being created.
	 */
	@Before
	public void iniciarServidor() throws Exception {
		servidor = new ServidorEmissora(Paths.get("stubs/dados"));
	}

	@After
	public void pararServidor() {
		servidor.parar();
	}

	/**
	 * Finds the TextView with the given id and returns its current text as a String.
	 */
	private String texto(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void siteCarregaOSiteMobileComONomeDaEmissoraEAvisaSeFalhar() {
		SiteActivity activity = Robolectric.buildActivity(SiteActivity.class).setup().get();
		WebView web = activity.findViewById(R.id.sit_webSite);
		assertEquals("Rádio Exemplo FM", texto(activity, R.id.sit_lblTitulo));
		// The WebView must have loaded the station's mobile address from the served data.
		// JavaScript must be on, as configuraWebView sets it.
		assertEquals("http://m.radioexemplo.example/", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// A load failure is simulated by calling the installed client's onReceivedError directly.
		// The alert it raises takes the station name as its title.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "sem rede", "http://m.radioexemplo.example/");
		assertEquals("Rádio Exemplo FM", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void socialListaSoAsRedesComLinkEOToqueAbreARede() {
		MaisSocialActivity activity = Robolectric.buildActivity(MaisSocialActivity.class).setup().get();
		ListView lista = activity.getListView();
		String[] redes = { "Facebook", "Twitter", "Instagram" };
		// The served data has no YouTube link, so only three networks are listed, in this order.
		assertEquals(redes.length, lista.getCount());
		for (int i = 0; i < redes.length; i++)
			assertEquals(redes[i], ((Map<?, ?>) lista.getItemAtPosition(i)).get("nome"));

		// Position 2 is Instagram. The click must start RedeSocialActivity, and that activity is
		// then built from the same Intent so that it gets its extras.
		shadowOf(lista).performItemClick(2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RedeSocialActivity.class.getName(), intent.getComponent().getClassName());
		RedeSocialActivity rede = Robolectric.buildActivity(RedeSocialActivity.class, intent).setup().get();
		assertEquals("Instagram", texto(rede, R.id.red_lblTitulo));
		assertEquals("http://instagram.example/radioexemplo",
				shadowOf((WebView) rede.findViewById(R.id.red_webRedeSocial)).getLastLoadedUrl());
	}

	@Test
	public void infoMostraAEmissoraEOsBotoesAbremSiteEEmail() {
		SobreActivity activity = Robolectric.buildActivity(SobreActivity.class).setup().get();
		// The city, e-mail and site labels come from the served station data.
		assertEquals("Recife - PE", texto(activity, R.id.sobre_lblCidadeRadio));
		assertEquals("contato@radioexemplo.example", texto(activity, R.id.sobre_lblEmailRadio));
		assertEquals("http://www.radioexemplo.example/", texto(activity, R.id.sobre_lblSiteRadio));

		activity.findViewById(R.id.sobre_btnSiteOmega).performClick();
		// The site button starts an Intent whose data is the app maker's site.
		assertEquals("http://www.radioapp.example/", shadowOf(activity).getNextStartedActivity().getDataString());

		activity.findViewById(R.id.sobre_btnEmailOmega).performClick();
		Intent escolha = shadowOf(activity).getNextStartedActivity();
		// The e-mail button wraps its send Intent in a chooser. The address sits in the wrapped
		// Intent's EXTRA_EMAIL array.
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		Intent email = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("contato@radioapp.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}
}
