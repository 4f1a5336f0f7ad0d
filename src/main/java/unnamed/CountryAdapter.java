package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.Country;

/**
 * Rows of country names; its filter keeps the names that contain the typed text, ignoring case
 * and accents.
 */
public class CountryAdapter extends BaseAdapter implements Filterable {

	private final Activity activity;
	private final List<Country> allCountries;
	private List<Country> countries;

	public CountryAdapter(Activity activity, List<Country> countries) {
		this.activity = activity;
		this.allCountries = countries;
		this.countries = countries;
	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public Country getItem(int position) {
		return countries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
		row.setText(getItem(position).getName());
		return row;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				String query = SearchUtils.normalize(constraint == null ? "" : constraint);
				List<Country> matches = new ArrayList<Country>();
				for (Country country : allCountries) {
					if (SearchUtils.normalize(country.getName()).contains(query)) {
						matches.add(country);
					}
				}
				FilterResults results = new FilterResults();
				results.values = matches;
				results.count = matches.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				countries = (List<Country>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
