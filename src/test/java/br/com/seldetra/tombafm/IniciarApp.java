package br.com.seldetra.tombafm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import emissora.ServidorEmissora;

import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: the app run in Robolectric, its host, against the station's stand-in in stubs/, and
 * what each screen shows printed as read from the running activities. Its name matches none of
 * surefire's test patterns: `mvn -q test -Dtest=IniciarApp` runs it, -Ddados=FOLDER serves other
 * data.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

	@Test
	public void iniciar() throws Exception {
		ServidorEmissora servidor = new ServidorEmissora(Paths.get(System.getProperty("dados", "stubs/dados")));
		TabHost tabHost = Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost();

		// Robolectric's TabHost records the tabs but starts no content: this is the host's part.
		List<TabHost.TabSpec> abas = ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs");
		Activity[] telas = new Activity[abas.size()];
		StringBuilder linha = new StringBuilder("Abas:");
		for (int i = 0; i < abas.size(); i++) {
			String tag = abas.get(i).getTag();
			linha.append(' ').append(tag.equals(tabHost.getCurrentTabTag()) ? "[" + tag + "]" : tag);
			Intent intent = shadowOf(abas.get(i)).getContentAsIntent();
			telas[i] = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		}
		System.out.println(linha);

		// The stream and the banner's image arrive on their own threads and are handed to the main looper.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		for (int i = 0; i < telas.length; i++) {
			System.out.println();
			System.out.println("== " + abas.get(i).getTag() + " (" + telas[i].getClass().getSimpleName() + ")");
			mostrar(telas[i].getWindow().getDecorView(), "  ");
		}
		Configuracoes config = new Configuracoes();
		System.out.println();
		System.out.println("Stream " + config.StreamingEmissora + ": " + (Player.isTocando() ? "tocando" : "parado")
				+ ", pedido ao servidor " + servidor.pedidos(URI.create(config.StreamingEmissora).getPath())
				+ " vez(es); ouvintes contados: " + servidor.audiencia(config.CodigoEmissora));
		servidor.parar();
	}

	/** Each view of the app's layouts, with its text, image, loaded page or rows, and its visibility. */
	private static void mostrar(View view, String recuo) {
		String filhos = recuo;
		if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f) {
			StringBuilder linha = new StringBuilder(recuo + view.getResources().getResourceEntryName(view.getId()));
			if (view.getVisibility() != View.VISIBLE)
				linha.append(" (escondido)");
			if (view instanceof TextView && ((TextView) view).getText().length() > 0)
				linha.append(": \"").append(((TextView) view).getText()).append('"');
			int fundo = view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
			if (fundo >>> 24 == 0x7f)
				linha.append(" [").append(view.getResources().getResourceEntryName(fundo)).append(']');
			if (view instanceof ImageView) {
				Drawable imagem = ((ImageView) view).getDrawable();
				linha.append(imagem == null ? ": sem imagem"
						: ": imagem " + imagem.getIntrinsicWidth() + "x" + imagem.getIntrinsicHeight());
			}
			if (view instanceof WebView)
				linha.append(": ").append(shadowOf((WebView) view).getLastLoadedUrl());
			System.out.println(linha);
			filhos = recuo + "  ";
		}
		if (view instanceof ListView) {
			ListView lista = (ListView) view;
			System.out.println(recuo + "lista (" + lista.getCount() + " linhas)");
			for (int i = 0; i < lista.getCount(); i++)
				mostrar(lista.getAdapter().getView(i, null, lista), recuo + "  ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				mostrar(((ViewGroup) view).getChildAt(i), filhos);
		}
	}
}
