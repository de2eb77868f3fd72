/*
 * Runs a Robolectric test of LazyAdapter. It builds two rows that hold only a "nome" key, checks
 * the row count, and checks that each row's view shows that row's name.
 */
package br.com.seldetra.listview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import br.com.seldetra.tombafm.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LazyAdapterTest {

	@Test
	public void mostraONomeDeCadaLinha() {
		ArrayList<HashMap<String, String>> dados = new ArrayList<HashMap<String, String>>();
		for (String nome : new String[] { "Facebook", "Twitter" }) {
			HashMap<String, String> linha = new HashMap<String, String>();
			linha.put("nome", nome);
			dados.add(linha);
		}
		// The adapter needs a real Activity to inflate its rows, so Robolectric builds and sets
		// one up.
		LazyAdapter adapter = new LazyAdapter(Robolectric.buildActivity(Activity.class).setup().get(), dados);

		assertEquals(2, adapter.getCount());
		// getView is called with no recycled view and no parent, so each row is inflated fresh.
		// The listMai_nome text of row i must equal the "nome" of entry i.
		for (int i = 0; i < dados.size(); i++)
			assertEquals(dados.get(i).get("nome"),
					((TextView) adapter.getView(i, null, null).findViewById(R.id.listMai_nome)).getText().toString());
	}
}
