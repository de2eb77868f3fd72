/*
 * Holds one station's settings, filled in by its constructor from the server's station record. The
 * constructor builds a lookup URL from the device's Android release, its API level and the station
 * code. It loads the records through Funcoes.carregarRadios and copies fields of the first record
 * into the public strings, leaving "" for anything absent. It then scans that record's social
 * network list to set the link for each network. Every new Configuracoes repeats this whole
 * lookup.
 */
package br.com.seldetra.tombafm;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;

public class Configuracoes {
	/**
	 * Station code sent as the cod parameter; the constructor assigns the same value again before
	 * building the URL, so both places must agree.
	 */
	public String CodigoEmissora = "120";
	public String TwitterEmissora = "@";
	public String NomeEmissora = "";
	public String UrlEmissora = "";
	public String UrlMobileEmissora = "";
	public String FoneEmissora = "";
	public String StreamingEmissora = "";
	public String EmailContatoEmissora = "";
	public String EmailPromocaoEmissora = "";
	public String EmailRecadoEmissora = "";
	public String EmailPedidoMusEmissora = "";
	public String LinkAppStore = "";
	public String PontoPodcast = "";
	public String LinkTocandoAgora = "";
	public String CidadeEstado = "";
	public String Publicidade = "";
	public String EnviarPedServidor = "";
	public String LinkFacebook = "";
	public String LinkTwitter = "";
	public String LinkYoutube = "";
	public String LinkFoursquare = "";
	public String LinkGooglePlus = "";
	public String LinkInstagram = "";

	public Configuracoes() {
		CodigoEmissora = "120";
		NomeEmissora = "";
		UrlEmissora = "";
		UrlMobileEmissora = "";
		FoneEmissora = "";
		StreamingEmissora = "";
		EmailContatoEmissora = "";
		EmailPromocaoEmissora = "";
		EmailRecadoEmissora = "";
		EmailPedidoMusEmissora = "";
		LinkAppStore = "";
		PontoPodcast = "";
		LinkTocandoAgora = "";
		CidadeEstado = "";
		Publicidade = "";
		EnviarPedServidor = "";
		LinkFacebook = "";
		LinkTwitter = "";
		LinkYoutube = "";
		LinkFoursquare = "";
		LinkGooglePlus = "";
		LinkInstagram = "";

		Funcoes funcoes = new Funcoes();
		ArrayList<HashMap<String, Object>> arrRadios;
		// Example: Android 8.1 at API level 27 gives versao=8.1&api=27&cod=120.
		String url = "http://mobile.radios.example/Get/Radio.aspx?origem=A&versao="
				+ Build.VERSION.RELEASE
				+ "&api="
				+ Build.VERSION.SDK_INT
				+ "&cod=" + CodigoEmissora;
		arrRadios = funcoes.carregarRadios(url);

		// With no records every field keeps the empty default set above, so readers test for ""
		// rather than null.
		if (!arrRadios.isEmpty()) {
			/* PREENCHER INFORMACOES DA RADIO */
			if (arrRadios.get(0).get("nome") != null)
				NomeEmissora = arrRadios.get(0).get("nome").toString();
			if (arrRadios.get(0).get("site") != null)
				UrlEmissora = arrRadios.get(0).get("site").toString();
			if (arrRadios.get(0).get("siteMobile") != null)
				UrlMobileEmissora = arrRadios.get(0).get("siteMobile")
						.toString();
			if (arrRadios.get(0).get("fone") != null)
				FoneEmissora = arrRadios.get(0).get("fone").toString();
			if (arrRadios.get(0).get("streaming") != null)
				StreamingEmissora = arrRadios.get(0).get("streaming")
						.toString();
			if (arrRadios.get(0).get("emailPromocao") != null)
				EmailPromocaoEmissora = arrRadios.get(0).get("emailPromocao")
						.toString();
			if (arrRadios.get(0).get("emailRecado") != null)
				EmailRecadoEmissora = arrRadios.get(0).get("emailRecado")
						.toString();
			if (arrRadios.get(0).get("emailContato") != null)
				EmailContatoEmissora = arrRadios.get(0).get("emailContato")
						.toString();
			if (arrRadios.get(0).get("emailPedidoMusica") != null)
				EmailPedidoMusEmissora = arrRadios.get(0)
						.get("emailPedidoMusica").toString();
			if (arrRadios.get(0).get("linkNoAr") != null)
				LinkTocandoAgora = arrRadios.get(0).get("linkNoAr").toString();
			if (arrRadios.get(0).get("cidade") != null)
				CidadeEstado = arrRadios.get(0).get("cidade").toString();
			// Joins city and state with " - " only when both are present: "Campinas" and "SP" give
			// "Campinas - SP", while a state alone gives just "SP".
			if (arrRadios.get(0).get("estado") != null) {
				if (!CidadeEstado.equals(""))
					CidadeEstado = CidadeEstado + " - ";
				CidadeEstado = CidadeEstado
						+ arrRadios.get(0).get("estado").toString();
			}
			if (arrRadios.get(0).get("ponto_podcast") != null)
				PontoPodcast = arrRadios.get(0).get("ponto_podcast").toString();
			if (arrRadios.get(0).get("link_store") != null)
				LinkAppStore = arrRadios.get(0).get("link_store").toString();

			if (arrRadios.get(0).get("publicidade") != null)
				Publicidade = arrRadios.get(0).get("publicidade").toString();
			if (arrRadios.get(0).get("enviar_ped_servidor") != null)
				EnviarPedServidor = arrRadios.get(0).get("enviar_ped_servidor")
						.toString();

			/* ADICIONAR REDES SOCIAIS */
			if (arrRadios.get(0).get("redessociais") != null) {
				// Each element is a map with "nome" and "link". The name is compared in lower
				// case, so "Facebook" and "FACEBOOK" both fill LinkFacebook, and when a network
				// appears twice the later entry's link wins. Names that match none of the six
				// cases are ignored.
				ArrayList alRedesSociais = (ArrayList) arrRadios.get(0).get("redessociais");
				for (int i = 0; i < alRedesSociais.size(); i++) {
					/* FACEBOOK */
					if (((HashMap<String, Object>) alRedesSociais.get(i)).get("nome")
							.toString().toLowerCase().equals("facebook"))
						LinkFacebook = ((HashMap<String, Object>) alRedesSociais.get(i))
								.get("link").toString();

					/* TWITTER */
					if (((HashMap<String, Object>) alRedesSociais.get(i)).get("nome")
							.toString().toLowerCase().equals("twitter"))
						LinkTwitter = ((HashMap<String, Object>) alRedesSociais.get(i))
								.get("link").toString();

					/* YOUTUBE */
					if (((HashMap<String, Object>) alRedesSociais.get(i)).get("nome")
							.toString().toLowerCase().equals("youtube"))
						LinkYoutube = ((HashMap<String, Object>) alRedesSociais.get(i))
								.get("link").toString();

					/* FOURSQUARE */
					if (((HashMap<String, Object>) alRedesSociais.get(i)).get("nome")
							.toString().toLowerCase().equals("foursquare"))
						LinkFoursquare = ((HashMap<String, Object>) alRedesSociais.get(i))
								.get("link").toString();

					/* GOOGLE+ */
					if (((HashMap<String, Object>) alRedesSociais.get(i)).get("nome")
							.toString().toLowerCase().equals("google+"))
						LinkGooglePlus = ((HashMap<String, Object>) alRedesSociais.get(i))
								.get("link").toString();

					/* INSTAGRAM */
					if (((HashMap<String, Object>) alRedesSociais.get(i)).get("nome")
							.toString().toLowerCase().equals("instagram"))
						LinkInstagram = ((HashMap<String, Object>) alRedesSociais.get(i))
								.get("link").toString();

				}
			}
			/* FIM REDESSOCIAIS */
		}
	}
}
