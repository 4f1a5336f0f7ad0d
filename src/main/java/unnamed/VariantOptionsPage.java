/*
 * createView shows the options' names in a ListView in list order, so a clicked row's position
 * indexes straight into options. The title becomes the list's content description. setBusy must
 * come between createView and release, because it uses the view that release drops.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.productvariants.Option;

/**
 * A page that lists one kind of a product's variant options; choosing one tells the host.
 */
public class VariantOptionsPage implements ViewController {

	private final PageHost host;
	private final List<Option> options;
	private final String title;
	private ListView view;

	public VariantOptionsPage(PageHost host, List<Option> options, String title) {
		this.host = host;
		this.options = options;
		this.title = title;
	}

	/**
	 * Null before createView and after release.
	 */
	View getView() {
		return view;
	}

	@Override
	public View createView(ViewGroup container) {
		List<String> names = new ArrayList<String>();
		for (Option option : options) {
			names.add(option.getName());
		}
		view = new ListView(container.getContext());
		view.setContentDescription(title);
		view.setAdapter(new ArrayAdapter<String>(container.getContext(), android.R.layout.simple_list_item_1, names));
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				host.onOptionChosen(options.get(position));
			}
		});
		return view;
	}

	/** A busy page takes no choice. */
	@Override
	public void setBusy(boolean busy) {
		view.setEnabled(!busy);
	}

	@Override
	public void release() {
		// Only the view is dropped; a later createView builds a new one from the same options.
		view = null;
	}
}
