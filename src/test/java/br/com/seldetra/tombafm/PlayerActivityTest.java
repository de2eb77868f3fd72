/*
 * Drives PlayerActivity against the station server. The tests cover the listener count and the
 * HTTP stream played through PlayerBass and BASS, the play/stop button and volume, and the four
 * share options. They also cover the advertising banner: what it shows, what a touch opens,
 * whether it stops reloading after destroy, and whether it stays hidden when the station has no
 * advertising. Work done on background threads is observed by running the main looper in esperar.
 */
package br.com.seldetra.tombafm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.un4seen.bass.BASS;

import emissora.ServidorEmissora;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	/**
	 * PlayerRtspTest also reads Radio.json from this folder.
	 */
	static final Path DADOS = Paths.get("stubs/dados");
	private ServidorEmissora servidor;
	private ActivityController<PlayerActivity> tela;

	@Before
	public void iniciarServidor() throws Exception {
		servidor = new ServidorEmissora(DADOS);
	}

	/**
	 * The screen is taken down before the server stops, so its stream and banner are not cut off
	 * by a closed server while they are still running.
	 */
	@After
	public void pararServidor() {
		if (tela != null)
			tela.pause().stop().destroy();
		servidor.parar();
	}

	/** Runs the main looper, where PlayerBass and ImageLoader hand their work on, until the condition holds. */
	static void esperar(BooleanSupplier condicao) throws InterruptedException {
		// Each round lasts at most 200 rounds of a 10 ms sleep and 50 ms of looper time, roughly 2
		// s real and 10 s on the looper. It stops early once the condition holds, and the assert
		// fails if the condition never held.
		for (int i = 0; i < 200 && !condicao.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(condicao.getAsBoolean());
	}

	private PlayerActivity abrir() {
		tela = Robolectric.buildActivity(PlayerActivity.class).setup();
		return tela.get();
	}

	private int icone(Button botao) {
		// Finds which drawable resource the button's background was created from, such as btnplay
		// or btnstop.
		return shadowOf(botao.getBackground()).getCreatedFromResId();
	}

	@Test
	public void contaOOuvinteETocaOStreamPeloPlayerBass() throws Exception {
		abrir();
		// Opening the screen must count one listener for station 120 and request /aovivo.wav
		// exactly once.
		esperar(() -> servidor.audiencia("120") == 1 && servidor.pedidos("/aovivo.wav") == 1);
		assertTrue(Player.isTocando());
		// The stream is HTTP, so the MediaPlayer path is not taken.
		assertFalse(Player.isPlayerWowza());
	}

	@Test
	public void playStopParaERecomecaComOIconeCertoEOVolumeMuda() throws Exception {
		Button btnPlay = abrir().findViewById(R.id.player_btnPlay);
		esperar(() -> servidor.pedidos("/aovivo.wav") == 1);
		assertEquals(R.drawable.btnstop, icone(btnPlay));

		// Stop takes effect at once, with no looper run, and the icon switches back to play.
		btnPlay.performClick();
		assertFalse(Player.isTocando());
		assertEquals(R.drawable.btnplay, icone(btnPlay));

		btnPlay.performClick();
		assertTrue(Player.isTocando());
		assertEquals(R.drawable.btnstop, icone(btnPlay));
		// A restart opens a new connection, which makes the second request.
		esperar(() -> servidor.pedidos("/aovivo.wav") == 2);

		Player.AlterarVolume(3);
		assertEquals(3, Player.getValueVolume());

		// The clicks go stop, play, stop. The play opens the third request, and the stop comes
		// before that connection is done.
		btnPlay.performClick();
		btnPlay.performClick();
		btnPlay.performClick(); // Stop while the stream still connects
		// Only the request count is polled here, with the looper left idle.
		for (int i = 0; i < 200 && servidor.pedidos("/aovivo.wav") < 3; i++)
			Thread.sleep(10); // not esperar: running the main looper would let a leaked stream play out
		assertEquals(3, servidor.pedidos("/aovivo.wav"));
		// After 500 ms, no handle from 1 to 99 may still exist. The library answers -1 only for a
		// handle it no longer holds, so every stream opened was freed, including the one stopped
		// while it was connecting.
		Thread.sleep(500);
		for (int handle = 1; handle < 100; handle++)
			assertEquals(-1, BASS.BASS_StreamGetFilePosition(handle, BASS.BASS_FILEPOS_CONNECTED));
	}

	@Test
	public void telaAbreSemEsperarAAudienciaNumaRedeLenta() {
		// The listener count is delayed 5 s. Opening the screen must take under 4 s, so the count
		// cannot be awaited on the thread that creates the screen.
		servidor.atrasarAudiencia(5000);
		long inicio = System.nanoTime();
		abrir();
		assertTrue(System.nanoTime() - inicio < 4_000_000_000L);
	}

	@Test
	public void compartilhaNasQuatroOpcoesComOProgramaNoAr() {
		PlayerActivity activity = abrir();
		Intent[] intents = new Intent[4];
		for (int i = 0; i < intents.length; i++) {
			// For each option, the share dialog is opened again and item i is chosen: 0 Twitter, 1
			// Facebook, 2 e-mail, 3 WhatsApp.
			activity.findViewById(R.id.player_btnCompartilhar).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			intents[i] = shadowOf(activity).getNextStartedActivity();
		}
		String mensagem = "Curtindo Manhã Sertaneja na Rádio Exemplo FM no app para Android da @";

		assertEquals(Intent.ACTION_VIEW, intents[0].getAction());
		assertEquals("https://twitter.com/intent/tweet?text=" + mensagem, intents[0].getDataString());

		// The station's site is URL-encoded into Facebook's sharer address, as
		// carregarCompartilharFacebook builds it.
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Fwww.radioexemplo.example%2F",
				intents[1].getDataString());

		Intent email = intents[2].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, intents[2].getAction());
		assertEquals("Curtindo a Rádio Exemplo FM", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(mensagem, email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

		assertEquals("com.whatsapp", intents[3].getPackage());
		assertEquals(mensagem, intents[3].getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void bannerMostraOAnuncioEOToqueAbreORedirect() throws Exception {
		PlayerActivity activity = abrir();
		ImageView imgPublicidade = activity.findViewById(R.id.player_imgPublicidade);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.player_layoutPublicidade).getVisibility());
		// The image reaches the view only after ImageLoader's post runs on the main looper. Its
		// intrinsic height of 50 comes from the served image.
		esperar(() -> imgPublicidade.getDrawable() != null);
		assertEquals(50, imgPublicidade.getDrawable().getIntrinsicHeight());

		imgPublicidade.performClick();
		// Touching the banner opens the redirect address built from the advertisement's data.
		assertEquals("http://mobile.radioapp.example/Redirect.aspx?url=http://www.anunciante.example/&cod=7&so=A&local=",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void bannerNaoRecarregaDepoisQueATelaSai() throws Exception {
		abrir();
		// The activity goes through a pause and resume before it is destroyed. The test then reads
		// how many banner requests were made up to that point.
		tela.pause().resume().pause().stop().destroy();
		tela = null;
		int pedidos = servidor.pedidos("/Get/Publicidade.aspx");
		// The test waits 5.5 s and drains the main looper. No further banner request may reach the
		// server.
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pedidos, servidor.pedidos("/Get/Publicidade.aspx"));
	}

	@Test
	public void semPublicidadeNaEmissoraOBannerFicaEscondido() throws Exception {
		// The server is restarted over a temporary copy of the data with publicidade set to "N".
		// The banner layout must then be INVISIBLE.
		servidor.parar();
		Path dados = Files.createTempDirectory("dados");
		Files.writeString(dados.resolve("Radio.json"), Files.readString(DADOS.resolve("Radio.json"))
				.replace("\"publicidade\": \"S\"", "\"publicidade\": \"N\""));
		Files.copy(DADOS.resolve("Publicidade.json"), dados.resolve("Publicidade.json"));
		servidor = new ServidorEmissora(dados);

		assertEquals(View.INVISIBLE, abrir().findViewById(R.id.player_layoutPublicidade).getVisibility());
	}
}
