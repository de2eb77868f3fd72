/*
 * Shows one social network page inside a WebView. The title and address come from the intent
 * extras "nome" and "link", and Funcoes configures the WebView with the station name.
 */
package br.com.seldetra.tombafm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class RedeSocialActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redesocial_activity);

        Configuracoes config = new Configuracoes();
        Funcoes funcoes = new Funcoes();
		
		Intent it = getIntent();
		// Without an intent or extras the screen keeps only its empty layout and nothing loads.
		if (it != null) {
			Bundle params = it.getExtras();
			if (params != null) {

                TextView lblTitulo = findViewById(R.id.red_lblTitulo);
                lblTitulo.setText(params.getString("nome"));
				
				WebView web = findViewById(R.id.red_webRedeSocial);

                funcoes.configuraWebView(this, web, config.NomeEmissora);

				web.loadUrl(params.getString("link"));
		    }
		}
		
	}
	
}
