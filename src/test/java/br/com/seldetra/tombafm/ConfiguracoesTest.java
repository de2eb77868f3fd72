/*
 * Checks that Configuracoes fills its fields from the station service when it is built. After the
 * server stops, a new instance keeps only the station code and leaves the names and links empty.
 */
package br.com.seldetra.tombafm;

import static org.junit.Assert.assertEquals;

import emissora.ServidorEmissora;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesTest {

	@Test
	public void preencheComAEmissoraDoServicoEMantemOPadraoSemResposta() throws Exception {
		ServidorEmissora servidor = new ServidorEmissora(Paths.get("stubs/dados"));
		Configuracoes config = new Configuracoes();
		assertEquals("Rádio Exemplo FM", config.NomeEmissora);
		assertEquals("Recife - PE", config.CidadeEstado);
		assertEquals("http://facebook.example/radioexemplo", config.LinkFacebook);
		assertEquals("http://instagram.example/radioexemplo", config.LinkInstagram);
		// A link the served data leaves empty comes back as an empty string, not null.
		assertEquals("", config.LinkYoutube);

		// With the server stopped, the code "120" remains, while every field read from the answer
		// is empty.
		servidor.parar();
		config = new Configuracoes();
		assertEquals("120", config.CodigoEmissora);
		assertEquals("", config.NomeEmissora);
		assertEquals("", config.LinkFacebook);
	}
}
