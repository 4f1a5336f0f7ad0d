/*
 * Binds each country's name into a one-line built-in row. Each call to getFilter returns a fresh
 * Filter, which searches the full list kept at construction and swaps the adapter's items for the
 * matches. Because that full list is never replaced, a shorter query after a longer one widens the
 * result again.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public class CountryAdapter extends ViewBindingAdapter<Country> implements Filterable {

	private final List<Country> allCountries;

	public CountryAdapter(Activity activity, List<Country> countries) {
		super(activity, countries);
		this.allCountries = countries;
	}

	@Override
	protected View inflateItemView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
	}

	@Override
	protected ViewHolder createViewHolder(final View itemView) {
		return new ViewHolder() {
			@Override
			public void bind(int position) {
				((TextView) itemView).setText(getItem(position).getName());
			}
		};
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// A null query becomes empty, and every name contains the empty string, so the
				// whole list comes back. Example: "cote" matches "Côte d'Ivoire" once both are
				// normalized.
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
				// Runs on the main thread after filtering on a worker thread, so the list is
				// swapped where the views read it.
				items = (List<Country>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
