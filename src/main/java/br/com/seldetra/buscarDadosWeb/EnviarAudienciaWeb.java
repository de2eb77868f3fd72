package br.com.seldetra.buscarDadosWeb;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Counts one listener: sends the GET to the address given and returns the first line of the
 * answer, or null when the request fails.
 */
public class EnviarAudienciaWeb extends AsyncTask<String, Void, String> {
	@Override
	protected String doInBackground(String... urls) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(
					new URL(urls[0]).openStream()));
			return in.readLine();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
	}
}
