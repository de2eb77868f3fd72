package br.com.seldetra.tombafm;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.seldetra.buscarDadosWeb.BuscarRadiosWeb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers of the screens: the web service's lists, read in the background and waited for (an
 * empty list when that fails), the Facebook share link, messages and the WebView setup.
 */
public class Funcoes {

	public ArrayList<HashMap<String, Object>> carregarRadios(String url) {
		try {
			return new BuscarRadiosWeb().execute(url).get();
		} catch (Exception e) {
			return new ArrayList<HashMap<String, Object>>();
		}
	}

	public ArrayList<HashMap<String, String>> carregarProgramacao(String url) {
		return carregarLista(url);
	}

	public ArrayList<HashMap<String, String>> carregarPublicidade(String url) {
		return carregarLista(url);
	}

	/**
	 * One entry with the station name and Facebook's share address for its site; none when the
	 * station has no site.
	 */
	public ArrayList<HashMap<String, String>> carregarCompartilharFacebook(
			String nome, String url) throws UnsupportedEncodingException {
		ArrayList<HashMap<String, String>> lista = new ArrayList<HashMap<String, String>>();
		if (!url.equals("")) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("nome", nome);
			item.put("link", "https://www.facebook.com/sharer/sharer.php?u="
					+ URLEncoder.encode(url, "UTF-8"));
			lista.add(item);
		}
		return lista;
	}

	public void ShowMensagem(Activity activity, String titulo, String mensagem) {
		new AlertDialog.Builder(activity).setTitle(titulo).setMessage(mensagem)
				.setPositiveButton("OK", null).show();
	}

	/**
	 * JavaScript on; the WebViewClient keeps links inside the WebView and shows a message when a
	 * page fails to load.
	 */
	public void configuraWebView(final Activity activity, WebView web,
			final String nomeEmissora) {
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				ShowMensagem(activity, nomeEmissora,
						"Não foi possível carregar a página");
			}
		});
	}

	private ArrayList<HashMap<String, String>> carregarLista(String url) {
		try {
			return new BuscarListaWeb().execute(url).get();
		} catch (Exception e) {
			return new ArrayList<HashMap<String, String>>();
		}
	}

	/**
	 * Reads each line of the answer as a JSON array, one map of its fields per object; on an
	 * error the list read so far is returned.
	 */
	private static class BuscarListaWeb extends
			AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... urls) {
			ArrayList<HashMap<String, String>> lista = new ArrayList<HashMap<String, String>>();
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(
						new URL(urls[0]).openStream()));
				String inputLine;
				while ((inputLine = in.readLine()) != null) {
					JSONArray jArray = new JSONArray(inputLine);
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jInput = jArray.getJSONObject(i);
						HashMap<String, String> item = new HashMap<String, String>();
						Iterator<String> chaves = jInput.keys();
						while (chaves.hasNext()) {
							String chave = chaves.next();
							item.put(chave, jInput.getString(chave));
						}
						lista.add(item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (IOException e) {
				}
			}
			return lista;
		}
	}
}
