package br.com.seldetra.tombafm;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Button;

public class Player {
	private static MediaPlayer playerWowzaStatic;
	private static String CodigoRadio = "";
	private static boolean blnTocando = false;
	private static String StreamingStatic;
	private static AudioManager audioManager;
	private static PlayerBass playerBass;

	public static Object CarregarPlayer(String CodRadio, String LinkRadio,
			Context contexto, Activity act) {
		// Saved before it is overwritten so that a change of station can be detected below.
		String codigoAnterior = CodigoRadio;
		CodigoRadio = CodRadio;
		StreamingStatic = LinkRadio;
		audioManager = (AudioManager) contexto
				.getSystemService(Context.AUDIO_SERVICE);

		/* VERIFICAR QUAL O TIPO DE PLAYER (WOWZA OU BASS) */
		if (LinkRadio.contains("rtsp://")) {
			/* PLAYER WOWZA ************************************************ */
			if (playerWowzaStatic != null
					&& (!CodRadio.equals(codigoAnterior))) {
				// Switching stations tears down the old MediaPlayer, stopping it if it is playing
				// and then releasing it, so that a new one is built for the new link.
				if (isTocando()) {
					playerWowzaStatic.stop();
				}
				playerWowzaStatic.release();
				playerWowzaStatic = null;
			}
			if (playerWowzaStatic == null) {
				playerWowzaStatic = new MediaPlayer();
				playerWowzaStatic.setAudioStreamType(AudioManager.STREAM_MUSIC);
				Uri uriRadio = Uri.parse(LinkRadio);
				try {
					playerWowzaStatic.setDataSource(
							contexto.getApplicationContext(), uriRadio);
				} catch (Exception e1) {
					e1.printStackTrace();
					// A link that can't be set leaves no player behind to prepare.
					playerWowzaStatic.release();
					playerWowzaStatic = null;
					return null;
				}
			} else if (isTocando()) {
				// The same station is still preparing or playing (the screen was recreated): it goes on.
				return playerWowzaStatic;
			}

			// Preparation completes later in the background, while blnTocando is set at once,
			// before any audio is heard.
			playerWowzaStatic.prepareAsync();
			/* FIM PLAYER WOWZA ************************************************* */
			blnTocando = true;

			return playerWowzaStatic;

		} else {
			/* PLAYER BASS ********************************************** */
			if (playerBass == null) {
				playerBass = new PlayerBass(act);
			}
			// The PlayerBass instance is created once and reused for later links.
			playerBass.Play(LinkRadio);
			/* FIM PLAYER BASS ***************************************** */

		}
		blnTocando = true;

		return playerBass;
	}

	public static String getCodRadio() {
		return CodigoRadio;
	}

	/**
	 * When a MediaPlayer exists the stored flag is returned as is; otherwise the flag is cleared
	 * unless a PlayerBass reports that it is playing.
	 */
	public static boolean isTocando() {
		/* WOWZA */
		if (playerWowzaStatic == null) {
			/* BASS */
			if (playerBass == null || !playerBass.blnTocando)
				blnTocando = false;
		}

		return blnTocando;
	}

	public static Object ComandoPlay(Context contexto, Button btnPlay,
			Activity act) {
		// Toggles playback. When playing, it stops whichever backend is active and shows the play
		// icon. Otherwise it shows the stop icon, reloads the last station and link through
		// CarregarPlayer and returns that result.
		if (isTocando()) {
			/* WOWZA */
			if (playerWowzaStatic != null) {
				playerWowzaStatic.stop();
			} else{
				/* BASS */
				if (playerBass != null && playerBass.blnTocando) {
					playerBass.Stop();
				}
			}

			btnPlay.setBackgroundDrawable(contexto.getResources().getDrawable(
					R.drawable.btnplay));
			blnTocando = false;

		} else {
			// Releasing and dropping the MediaPlayer makes CarregarPlayer build a new one.
			if (playerWowzaStatic != null)
				playerWowzaStatic.release();
			playerWowzaStatic = null;
			blnTocando = true;
			btnPlay.setBackgroundDrawable(contexto.getResources().getDrawable(
					R.drawable.btnstop));

			return Player.CarregarPlayer(CodigoRadio, StreamingStatic,
					contexto, act);
		}

		return null;
	}

	public static boolean isPlayerWowza() {
		return (playerWowzaStatic != null);
	}

	/**
	 * Both volume methods use the AudioManager stored by CarregarPlayer and act on the music
	 * stream.
	 */
	public static int getValueVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static void AlterarVolume(int intVolume) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, intVolume,
				AudioManager.FLAG_ALLOW_RINGER_MODES);
	}
}
