/*
 * Runs PlayerActivity on RTSP stream addresses, which are played through a MediaPlayer shadowed by
 * Robolectric. The first part shows that a source which throws when opened leaves the screen
 * usable. The second part checks a valid source: the loading bar while it prepares, and playback
 * once it is prepared. It then checks that playback goes on with the same player across a
 * rotation. Finally it checks that stop-then-play releases the old player and plays a new one.
 */
package br.com.seldetra.tombafm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import emissora.ServidorEmissora;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Its own class, so its own process: Player keeps the MediaPlayer in a static field. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRtspTest {

	/**
	 * Copies Radio.json into a temporary folder with the stream address replaced by the given
	 * link, and starts the server there. It also registers the link with ShadowMediaPlayer as
	 * media 60000 ms long that finishes preparing after 100 ms.
	 */
	private ServidorEmissora servidor(String link) throws IOException {
		Path dados = Files.createTempDirectory("dados");
		Files.writeString(dados.resolve("Radio.json"), Files.readString(PlayerActivityTest.DADOS.resolve("Radio.json"))
				.replace("http://stream.radioexemplo.example/aovivo.wav", link));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(link)),
				new ShadowMediaPlayer.MediaInfo(60000, 100));
		return new ServidorEmissora(dados);
	}

	@Test
	public void linkRtspInacessivelNaoQuebraEOValidoTocaSegueNaRotacaoELiberaOAntigo() throws Exception {
		// MediaPlayer's calls fail as on a device when its state doesn't allow them.
		System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
		String inacessivel = "rtsp://fora.radioexemplo.example/aovivo";
		ServidorEmissora servidor = servidor(inacessivel);
		// Setting this address as the data source throws an IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(inacessivel)),
				new IOException("inacessível"));
		PlayerActivity semStream = Robolectric.buildActivity(PlayerActivity.class).setup().get();
		assertFalse(Player.isPlayerWowza());
		// After the failure, the play button is still shown.
		assertEquals(View.VISIBLE, semStream.btnPlay.getVisibility());
		servidor.parar();

		servidor = servidor("rtsp://stream.radioexemplo.example/aovivo");
		ActivityController<PlayerActivity> tela = Robolectric.buildActivity(PlayerActivity.class).setup();
		PlayerActivity activity = tela.get();
		View barCarregando = activity.findViewById(R.id.player_barCarregando);
		// The loading bar stays visible until preparation completes.
		assertEquals(View.VISIBLE, barCarregando.getVisibility());

		// 200 ms of looper time is more than the 100 ms preparation delay, so the player is
		// prepared and started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		MediaPlayer tocando = activity.playerWowza;
		assertTrue(tocando.isPlaying());
		assertEquals(View.INVISIBLE, barCarregando.getVisibility());
		assertEquals(View.VISIBLE, activity.btnPlay.getVisibility());
		assertEquals(R.drawable.btnstop, shadowOf(activity.btnPlay.getBackground()).getCreatedFromResId());

		// Rotation: the new screen goes on with the same player.
		activity = tela.recreate().get();
		// The recreated activity must find the same MediaPlayer still playing. It shows no loading
		// bar and keeps the stop icon.
		assertTrue(tocando.isPlaying());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.player_barCarregando).getVisibility());
		assertEquals(R.drawable.btnstop, shadowOf(activity.btnPlay.getBackground()).getCreatedFromResId());

		// Stop, then play. The old player must have reached END, which means it was released.
		activity.btnPlay.performClick();
		activity.btnPlay.performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(tocando).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// A new player is prepared once the looper runs, and the new screen holds it, playing.
		assertTrue(activity.playerWowza.isPlaying());
		servidor.parar();
	}
}
