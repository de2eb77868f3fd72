package br.com.seldetra.tombafm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;

import emissora.ServidorEmissora;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Its own class, so its own process: Player keeps the MediaPlayer in a static field. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRtspTest {

	@Test
	public void linkRtspComecaNoOnPreparedEMostraOStop() throws Exception {
		String link = "rtsp://stream.radioexemplo.example/aovivo";
		Path dados = Files.createTempDirectory("dados");
		Files.writeString(dados.resolve("Radio.json"), Files.readString(PlayerActivityTest.DADOS.resolve("Radio.json"))
				.replace("http://stream.radioexemplo.example/aovivo.wav", link));
		ServidorEmissora servidor = new ServidorEmissora(dados);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(link)),
				new ShadowMediaPlayer.MediaInfo(60000, 100));

		PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
		View barCarregando = activity.findViewById(R.id.player_barCarregando);
		assertEquals(View.VISIBLE, barCarregando.getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(activity.playerWowza.isPlaying());
		assertEquals(View.INVISIBLE, barCarregando.getVisibility());
		assertEquals(View.VISIBLE, activity.btnPlay.getVisibility());
		assertEquals(R.drawable.btnstop, shadowOf(activity.btnPlay.getBackground()).getCreatedFromResId());
		servidor.parar();
	}
}
