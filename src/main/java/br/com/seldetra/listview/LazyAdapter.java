/*
 * Adapts a list of string maps to a ListView by inflating the list_view_mais row layout and
 * showing each map's "nome" entry in its text view.
 */
package br.com.seldetra.listview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.seldetra.tombafm.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> dadosLista;
	/**
	 * Static, so every LazyAdapter shares one inflater, and each new adapter replaces it.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		dadosLista = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		return dadosLista.size();
	}

	/**
	 * Returns the position index itself rather than the row's map.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused as is, and only a missing one is inflated; the text is set
		// below in both cases.
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_view_mais, null);

		TextView lblNomeLista = vi.findViewById(R.id.listMai_nome);

		HashMap<String, String> dados = dadosLista.get(position);

		// Setting all values in listview
		lblNomeLista.setText(dados.get("nome").toString());

		return vi;
	}
}
