/*
 * Downloads a station list from the URL given as the first task parameter and turns it, off the UI
 * thread, into a list of maps with one map per station. Each response line is parsed as a JSON
 * array, and each element becomes a HashMap of string fields. That map also holds a nested list of
 * social network name/link maps under "redessociais". Network and parse errors are printed and
 * caught, so the caller still gets a list, which may be empty or hold only the stations read
 * before the failure.
 */
package br.com.seldetra.buscarDadosWeb;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscarRadiosWeb extends
		AsyncTask<String, Void, ArrayList<HashMap<String, Object>>> {
	@Override
	protected ArrayList<HashMap<String, Object>> doInBackground(String... urls) {
		// Created before the try so that the return still hands back whatever was collected when
		// an exception stops the loop.
		ArrayList<HashMap<String, Object>> alListaRadios = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> HashRadio;
		BufferedReader in = null;
		try {
			URL url = new URL(urls[0]);
			URLConnection uc = url.openConnection();
			uc.setDoInput(true);
			in = new BufferedReader(new InputStreamReader(uc
					.getInputStream()));
			String inputLine;

			// Each line must hold a whole JSON array by itself, or the JSONArray constructor
			// throws.
			while ((inputLine = in.readLine()) != null) {
				JSONArray jArray = new JSONArray(inputLine);

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jInput = (JSONObject) jArray.get(i);

					HashRadio = new HashMap<String, Object>();
					// getString throws JSONException when a key is absent, so a station missing
					// any of these fields ends parsing for it and for every station after it.
					HashRadio.put("codigo", jInput.getString("codigo"));
					HashRadio.put("nome", jInput.getString("nome"));
					HashRadio.put("site", jInput.getString("site"));
					HashRadio.put("streaming", jInput.getString("streaming"));
					HashRadio.put("siteMobile", jInput.getString("siteMobile"));
					HashRadio.put("status", jInput.getString("status"));
					HashRadio.put("emailPromocao",
							jInput.getString("emailPromocao"));
					HashRadio.put("emailContato",
							jInput.getString("emailContato"));
					HashRadio.put("linkNoAr", jInput.getString("linkNoAr"));
					HashRadio.put("fone", jInput.getString("fone"));
					HashRadio
							.put("publicidade", jInput.getString("publicidade"));
					HashRadio.put("logo", jInput.getString("logo"));
					HashRadio.put("logoMini", jInput.getString("logoMini"));
					HashRadio.put("cidade", jInput.getString("cidade"));
					HashRadio.put("estado", jInput.getString("estado"));
					// Derived display value: cidade "Campinas" and estado "SP" give "Campinas -
					// SP".
					HashRadio.put(
							"cidadeUf",
							jInput.getString("cidade") + " - "
									+ jInput.getString("estado"));
					HashRadio.put("tipo_cliente",
							jInput.getString("tipo_cliente"));
					HashRadio.put("facebook", jInput.getString("facebook"));
					HashRadio.put("twitter", jInput.getString("twitter"));
					HashRadio.put("ponto_podcast",
							jInput.getString("ponto_podcast"));
					HashRadio.put("link_store", jInput.getString("link_store"));
					HashRadio.put("youtube", jInput.getString("youtube"));
					HashRadio.put("enviar_ped_servidor",
							jInput.getString("enviar_ped_servidor"));

					/* LISTAR REDES SOCIAIS */
					JSONArray jArrayRedesSociais = jInput
							.getJSONArray("redessociais");
					HashMap<String, Object> HashAux;
					ArrayList<HashMap<String, Object>> alRedesSociais = new ArrayList<HashMap<String, Object>>();

					// An empty "redessociais" array yields an empty list rather than null, but the
					// key itself must exist or getJSONArray throws.
					for (int j = 0; j < jArrayRedesSociais.length(); j++) {
						JSONObject jInputAux = (JSONObject) jArrayRedesSociais
								.get(j);

						HashAux = new HashMap<String, Object>();
						HashAux.put("nome", jInputAux.getString("nome"));
						HashAux.put("link", jInputAux.getString("link"));

						alRedesSociais.add(HashAux);
					}

					HashRadio.put("redessociais", alRedesSociais);
					/* FIM REDES SOCIAIS */

					alListaRadios.add(HashRadio);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Closing the reader closes the connection's stream, after a failure too.
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
		// Reached after a caught exception too, so the result alone can't tell an error from an
		// empty response.
		return alListaRadios;
	}
}
