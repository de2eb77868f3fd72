/*
 * About screen: three labels show the station's city and state, contact e-mail and site from
 * Configuracoes. Three buttons are looked up; the site button opens a fixed address in the
 * browser, and the e-mail button opens a chooser to write to a fixed contact address.
 */
package br.com.seldetra.tombafm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SobreActivity extends Activity {

    TextView lblCidadeRadio;
    TextView lblEmailRadio;
    TextView lblSiteRadio;
    Button btnSiteOmega;
    Button btnEmailOmega;
    Button btnFoneOmega;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.sobre_activity);

        Configuracoes config = new Configuracoes();

        lblCidadeRadio = findViewById(R.id.sobre_lblCidadeRadio);
        lblEmailRadio = findViewById(R.id.sobre_lblEmailRadio);
        lblSiteRadio = findViewById(R.id.sobre_lblSiteRadio);

        lblCidadeRadio.setText(config.CidadeEstado);
        lblEmailRadio.setText(config.EmailContatoEmissora);
        lblSiteRadio.setText(config.UrlEmissora);

        btnSiteOmega = findViewById(R.id.sobre_btnSiteOmega);
        btnEmailOmega = findViewById(R.id.sobre_btnEmailOmega);
        btnFoneOmega = findViewById(R.id.sobre_btnFoneOmega);

        // ACTION_VIEW with an http Uri lets the system pick the browser.
        btnSiteOmega.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.radioapp.example/"));
		startActivity(viewIntent);
            }
        });

        btnEmailOmega.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with text/plain and only EXTRA_EMAIL set fills in just the
                // recipient; the chooser lists every app that accepts plain-text sends, not only
                // mail apps.
                Intent email = new Intent(android.content.Intent.ACTION_SEND);
// Define o tipo de mensagem
                email.setType("text/plain");
// Define o destinatário
                email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{
                        "contato@radioapp.example"});
                startActivity(Intent.createChooser(email, "Enviar e-mail..."));
            }
        });
	}
	
}
