/*
 * Lists the social networks the station has links for and opens the chosen one. onCreate reads a
 * fresh Configuracoes, adds a row in a fixed order for each link that is not empty, and binds each
 * row's "nome" to the list_view_mais layout. A click maps the row's display name back to its link
 * and passes both to RedeSocialActivity.
 */
package br.com.seldetra.tombafm;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MaisSocialActivity extends ListActivity {
	ListView lstMais;
	ArrayList<HashMap<String, String>> listaMais;
	Configuracoes config;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maissocial_activity);
		// Building Configuracoes runs the station lookup, so the list reflects what the server
		// returned at this moment.
		config = new Configuracoes();

		listaMais = new ArrayList<HashMap<String, String>>();

		if (!config.LinkFacebook.equals("")) {
			HashMap<String, String> item1 = new HashMap<String, String>();
			item1.put("nome", "Facebook");
			listaMais.add(item1);
		}

		if (!config.LinkTwitter.equals("")) {
			HashMap<String, String> item2 = new HashMap<String, String>();
			item2.put("nome", "Twitter");
			listaMais.add(item2);
		}

		if (!config.LinkYoutube.equals("")) {
			HashMap<String, String> item3 = new HashMap<String, String>();
			item3.put("nome", "Youtube");
			listaMais.add(item3);
		}

		if (!config.LinkFoursquare.equals("")) {
			HashMap<String, String> item4 = new HashMap<String, String>();
			item4.put("nome", "Foursquare");
			listaMais.add(item4);
		}

		if (!config.LinkGooglePlus.equals("")) {
			HashMap<String, String> item5 = new HashMap<String, String>();
			item5.put("nome", "Google+");
			listaMais.add(item5);
		}

		if (!config.LinkInstagram.equals("")) {
			HashMap<String, String> item6 = new HashMap<String, String>();
			item6.put("nome", "Instagram");
			listaMais.add(item6);
		}

		// SimpleAdapter copies each map's "nome" value into the listMai_nome text view of its row.
		SimpleAdapter adapter = new SimpleAdapter(this, listaMais,
				R.layout.list_view_mais, new String[] { "nome" },
				new int[] { R.id.listMai_nome });
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Any exception while reading the row or starting the activity is caught, and the click
		// then has no effect.
		try {
			HashMap<String, String> o = (HashMap<String, String>) l
					.getItemAtPosition(position);
			String strLink = "";

			// These labels must match the ones added in onCreate exactly, because the comparison
			// is case sensitive; an unmatched label leaves strLink empty.
			if (o.get("nome").equals("Facebook"))
				strLink = config.LinkFacebook;
			else if (o.get("nome").equals("Twitter"))
				strLink = config.LinkTwitter;
			else if (o.get("nome").equals("Youtube"))
				strLink = config.LinkYoutube;
			else if (o.get("nome").equals("Foursquare"))
				strLink = config.LinkFoursquare;
			else if (o.get("nome").equals("Google+"))
				strLink = config.LinkGooglePlus;
			else if (o.get("nome").equals("Instagram"))
				strLink = config.LinkInstagram;

			// RedeSocialActivity receives the label under "nome" and the address under "link".
			Intent intent = new Intent(this, RedeSocialActivity.class);
			Bundle b = new Bundle();
			b.putString("nome", o.get("nome").toString());
			b.putString("link", strLink);

			intent.putExtras(b);
			startActivity(intent);
		} catch (Exception e) {

		}
	}
}
