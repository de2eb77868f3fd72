/*
 * Shows the station's mobile site in a WebView, titled with the station name and configured by
 * Funcoes before the page loads.
 */
package br.com.seldetra.tombafm;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class SiteActivity extends Activity {

    WebView webSite;
    TextView lblTitulo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_activity);

        final Configuracoes config = new Configuracoes();
        Funcoes funcoes = new Funcoes();

		webSite = findViewById(R.id.sit_webSite);
        lblTitulo = findViewById(R.id.sit_lblTitulo);
        lblTitulo.setText(config.NomeEmissora);

        funcoes.configuraWebView(this, webSite, config.NomeEmissora);

		// Loads only after configuraWebView so the settings apply to this first page.
		webSite.loadUrl(config.UrlMobileEmissora);
		
	}
	
}
