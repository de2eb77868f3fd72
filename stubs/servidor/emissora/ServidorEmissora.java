/*
 * Stand-in for the station's web service (the mobile.*.example addresses of the app), which can't
 * be had here. It serves the files of one data folder, by the path of the request:
 * Get/<Nome>.aspx answers the array that <Nome>.json holds under the request's cod, on one line;
 * Set/Audiencia.aspx counts one listener for that cod and answers the count (late, when asked to);
 * any other path is the file of that name in the folder (the advertising image, the stream). The
 * app's addresses stay as they are: starting the stand-in points http.proxyHost/http.proxyPort at it.
 */
package emissora;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class ServidorEmissora {
	private final HttpServer servidor;
	private final Path dados;
	private final Map<String, Integer> audiencia = new ConcurrentHashMap<>();
	private final List<String> caminhos = new CopyOnWriteArrayList<>();
	private volatile long atrasoAudiencia;

	public ServidorEmissora(Path dados) throws IOException {
		this.dados = dados;
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		servidor.createContext("/", this::responder);
		servidor.setExecutor(Executors.newCachedThreadPool());
		servidor.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
	}

	/** Listeners counted for that station code. */
	public int audiencia(String cod) {
		return audiencia.getOrDefault(cod, 0);
	}

	/** Answers Set/Audiencia.aspx that many milliseconds late, as a slow network would. */
	public void atrasarAudiencia(long ms) {
		atrasoAudiencia = ms;
	}

	/** How many requests asked for that path. */
	public int pedidos(String caminho) {
		int n = 0;
		for (String c : caminhos)
			if (c.equals(caminho))
				n++;
		return n;
	}

	public void parar() {
		servidor.stop(0);
	}

	private void responder(HttpExchange troca) throws IOException {
		URI uri = troca.getRequestURI();
		String caminho = uri.getPath();
		caminhos.add(caminho);
		String cod = "";
		if (uri.getQuery() != null)
			for (String par : uri.getQuery().split("&"))
				if (par.startsWith("cod="))
					cod = par.substring(4);

		byte[] corpo = null;
		Path arquivo = dados.resolve(caminho.substring(1));
		if (caminho.equals("/Set/Audiencia.aspx")) {
			try {
				Thread.sleep(atrasoAudiencia);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			corpo = String.valueOf(audiencia.merge(cod, 1, Integer::sum)).getBytes(StandardCharsets.UTF_8);
		} else if (caminho.startsWith("/Get/") && caminho.endsWith(".aspx")) {
			arquivo = dados.resolve(caminho.substring(5, caminho.length() - 5) + ".json");
			JSONArray lista = null;
			try {
				if (Files.exists(arquivo))
					lista = new JSONObject(Files.readString(arquivo)).optJSONArray(cod);
			} catch (JSONException e) {
				throw new IOException(arquivo + ": " + e.getMessage());
			}
			corpo = (lista == null ? new JSONArray() : lista).toString().getBytes(StandardCharsets.UTF_8);
			troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		} else if (Files.isRegularFile(arquivo)) {
			corpo = Files.readAllBytes(arquivo);
		}

		troca.sendResponseHeaders(corpo == null ? 404 : 200, corpo == null ? -1 : corpo.length);
		try (OutputStream saida = troca.getResponseBody()) {
			if (corpo != null)
				saida.write(corpo);
		}
	}
}
